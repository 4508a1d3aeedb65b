package com.elvarex.sn;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
}
