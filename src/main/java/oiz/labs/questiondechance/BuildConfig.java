package oiz.labs.questiondechance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
