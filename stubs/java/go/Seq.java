// Stand-in (stubs/): the Go mobile runtime of the V2Ray core is not part of this build; it keeps the context.
package go;

import android.content.Context;

public class Seq {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
