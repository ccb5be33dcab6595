package net.norlatec.pianoplay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
