package com.evsanor.herodefense.uc.aligames;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
