package net.torrario.avg.princessevangilewh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
