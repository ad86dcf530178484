/*
 * Shared constants. Interface fields are implicitly public static final, and the three length
 * values are computed from their tables when the interface initializes.
 */
package com.ixbevan.common;

public interface IxConstants {

	byte[] tableA = {-10, -101, 97, 19};
	byte[] tableB = {0x14, -52, 0x3B, 0x75};
	byte[] tableC = {-112, -52, -59, 0x0B};

	int tableALength = tableA.length;
	int tableBLength = tableB.length;
	int tableCLength = tableC.length;

	byte markerByte = 0x60;
	int blockSize = 0x20;

	int firstLimit = 180;
	int secondLimit = 90;
	int thirdLimit = 180;

	String charsetName = "UTF-8";

	String encodedKey = "I!1l#oO0";

	String sdkTag = "ix";

	String defaultLabel = "default";
	String errorLabel = "err";

}
