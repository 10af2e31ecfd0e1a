// Stands in for AndroidX Activity's activity result contract: parses a raw result into the caller's type.
package e;

import android.content.Intent;

public abstract class a_2 {
    public abstract Object c(int resultCode, Intent data);
}
