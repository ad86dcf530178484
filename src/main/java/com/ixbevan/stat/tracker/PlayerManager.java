/*
 * Holds the current player as one shared static RoleBean. updatePlayer merges either account
 * details or a role tag into it and triggers an immediate upload whenever a new player id appears.
 * Per-player counters live in Prefs under keys built from the URL-encoded player id. playerToJson
 * reads those counters, together with the RoleBean fields, to build the player section of a
 * report.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixbevan.stat.bean.RoleBean;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerManager {
    private static String playerLogTag = "APlayer";
    /**
     * Null until the first updatePlayer call.
     */
    public static RoleBean playerInfo = null;

    /*
     * 是否有改变
     */
    public static boolean changed = false;

    /**
     * 更新player信息
     */
    public static void updatePlayer(RoleBean roleBean, boolean bRole) {
        if (playerInfo == null) {
            playerInfo = new RoleBean();
        }

        //获取到player id改变了，重置
        if (!TextUtils.isEmpty(playerInfo.id) && !TextUtils.isEmpty(roleBean.id)) {
            if (!playerInfo.id.equals(roleBean.id)) {
                playerInfo.tags = null;
                playerInfo = null;
                playerInfo = new RoleBean();
            }
        }



        // With bRole true, only the role is added to a set, so repeated roles appear once.
        // Otherwise every account field is overwritten, including with empty values from roleBean.
        if (bRole) {
            if (!TextUtils.isEmpty(roleBean.role)) {
                if (playerInfo.tags == null) {
                    playerInfo.tags = new HashSet<String>();
                }

                playerInfo.tags.add(roleBean.role);
            }
        } else {
            playerInfo.id = roleBean.id;
            playerInfo.name = roleBean.name;
            playerInfo.age = roleBean.age;
            playerInfo.gender = roleBean.gender;
            playerInfo.source = roleBean.source;
            playerInfo.rank = roleBean.rank;
            playerInfo.server = roleBean.server;
            playerInfo.comment = roleBean.comment;
        }

        // Set on every call, even when nothing was actually stored.
        changed = true;
        try {
            //如果id和上次获取到的不一样，立即上报一次
            String tempId = Prefs.get(StatSessionManager.appContext, "ix_play_id", "");
            if (!TextUtils.isEmpty(playerInfo.id)) {

                if (!tempId.equals(playerInfo.id)) {
                    Prefs.put(StatSessionManager.appContext, "ix_play_id", playerInfo.id);

                    new Thread () {
                        public void run()
                        {
                            try {
                                StatSessionManager.uploadLog(StatSessionManager.appContext, true, 1000, "api_player");
                            }
                            catch (Exception e) {
                                Logger.logException(playerLogTag, e);
                            }
                            catch (Error err) {
                                Logger.logError(playerLogTag, err);
                            }
                        }
                    }.start();
                }
            }
        }
        catch (Exception e) {
            Logger.logException(playerLogTag, e);
        }
    }

    /**重置状态*/
    public static void reset(){
        changed = false;
    }

    /**
     * 累加当前player id的出现次数
     * */
    public static void countPlayerTimes(Context context) {
    	// A missing counter is read as 1 and then written back as 2. playerToJson therefore sees 1
    	// only for an id that has never been counted.
    	if ((playerInfo != null) && !TextUtils.isEmpty(playerInfo.id)) {
    		Prefs.put(context, URLEncoder.encode(playerInfo.id), Prefs.get(context, URLEncoder.encode(playerInfo.id), 1L) + 1);
    	}
    }

    /**
     * 记录同一个账号的当日累计计数
     **/
    public static void recordTtf(Context context) {
        // Counts calls for the current player per calendar day. On the first call of a new day,
        // the date is stored and this player's counter restarts at 1. Otherwise the counter goes
        // up by one.
        if (playerInfo != null && !TextUtils.isEmpty(playerInfo.id)) {
            SharedPreferences sp = context.getSharedPreferences("ixbevan_stat_game_session_info", Context.MODE_PRIVATE);
            String day = Prefs.get(context,"day","");
            String current = DeviceUtil.getDateString();

            String field = URLEncoder.encode(playerInfo.id + "_" + "pTTF");
            if(current.equals(day)) {
                long ttf = sp.getLong(field,0) + 1;
                sp.edit().putLong(field,ttf).commit();
            }else{
                sp.edit().putString("day",current).commit();
                sp.edit().putLong(field,1).commit();
            }
        }
    }
    public static int addToPlaylist(Context context, String  playId) {
    	String playlist = Prefs.get(context, "playlist", "");
    	// The list is a comma-terminated string, and the leading comma makes the match
    	// whole-entry. For example, with "a1,b2," adding "b2" finds ",b2," and changes nothing,
    	// while "b" is appended to give "a1,b2,b,".
    	if (!("," + playlist).contains("," + playId + ",")) {
    		playlist += playId + ",";
    		Prefs.put(context, "playlist", playlist);
    	}
    	
    	// Returns the number of distinct ids stored. split drops the trailing empty piece, so
    	// "a1,b2," gives 2.
    	return playlist.split(",").length;
    }

    /**
     * player转换为json数据
     */
    public static JSONObject playerToJson(Context context) {
        JSONObject jobj = null;
        try {
            if (null != playerInfo) {
                jobj = new JSONObject();
                if (!TextUtils.isEmpty(playerInfo.id)) {
                    jobj.put("id", playerInfo.id);
                    long ttimes = Prefs.get(context, URLEncoder.encode(playerInfo.id), 1L);
                    jobj.put("ttimes", ttimes);
                    // accNum is sent only when this id's counter is still at its default of 1, and
                    // addToPlaylist records the id at that moment.
                    if(1 == ttimes) {
                    	jobj.put("accNum", addToPlaylist(context, URLEncoder.encode(playerInfo.id)));
                    }
                    
                    String field = URLEncoder.encode(playerInfo.id + "_" + "pTTF");
                    long ttf = Prefs.get(context, field,0L) + 1;
                    jobj.put("ttf", ttf);
                }

                if (null != playerInfo.tags) {
                    Iterator<String> iter = playerInfo.tags.iterator();
                    JSONArray json = new JSONArray();
                    while (iter.hasNext()) {
                        json.put(iter.next());
                    }

                    jobj.put("role", json);
                }

                if (!TextUtils.isEmpty(playerInfo.name)) {
                    jobj.put("name", playerInfo.name);
                }

                if (playerInfo.age != 0) {
                    jobj.put("age", playerInfo.age);
                }

                if (playerInfo.gender != 0) {
                    jobj.put("gender", playerInfo.gender);
                }

                if (!TextUtils.isEmpty(playerInfo.source)) {
                    jobj.put("source", playerInfo.source);
                }

                if (!TextUtils.isEmpty(playerInfo.rank)) {
                    jobj.put("rank", playerInfo.rank);
                }

                if (!TextUtils.isEmpty(playerInfo.server)) {
                    jobj.put("server", playerInfo.server);
                }

                if (!TextUtils.isEmpty(playerInfo.comment)) {
                    jobj.put("comment", playerInfo.comment);
                }

                // createTime is always written, unlike the optional fields above.
                jobj.put("ts", playerInfo.createTime);
            }
        } catch (Exception e) {
            Logger.logException(playerLogTag, e);
        }
        catch (Error err) {
            Logger.logError(playerLogTag, err);
        }

        return jobj;
    }
}
