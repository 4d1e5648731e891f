package androidx.lifecycle.a0;

public final class a {
    /**
     * Compile-time constant, so callers inline this value; changing it here alone does not update
     * them.
     */
    public static final int a = 2131231618;
}
