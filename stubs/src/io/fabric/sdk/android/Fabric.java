// Stand-in for Fabric (io.fabric.sdk.android:fabric), not served: Fabric.with registers the
// built kits so that their getInstance returns them.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Fabric fabric) {
        // Each call replaces the registered kits and initializes none, unlike Fabric, whose first
        // call wins and starts its kits.
        singleton = fabric;
        return fabric;
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null)
            for (Kit kit : singleton.kits)
                if (type.isInstance(kit))
                    return type.cast(kit);
        return null;
    }

    public static class Builder {

        private List<Kit> kits = Arrays.asList();

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
