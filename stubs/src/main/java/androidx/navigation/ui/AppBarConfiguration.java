// Stand-in for androidx.navigation:navigation-ui's AppBarConfiguration (navigation-ui is not served on Maven
// Central): the set of top-level destination ids, which show no Up button.
package androidx.navigation.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps only top-level ids; the library's also holds an Openable layout and fallback Up listener.
 */
public final class AppBarConfiguration {

    private final Set<Integer> mTopLevelDestinations;

    private AppBarConfiguration(Set<Integer> topLevelDestinations) {
        mTopLevelDestinations = topLevelDestinations;
    }

    public Set<Integer> getTopLevelDestinations() {
        return mTopLevelDestinations;
    }

    public static final class Builder {
        private final Set<Integer> mTopLevelDestinations = new HashSet<>();

        public Builder(int... topLevelDestinationIds) {
            for (int id : topLevelDestinationIds) {
                mTopLevelDestinations.add(id);
            }
        }

        public AppBarConfiguration build() {
            return new AppBarConfiguration(Collections.unmodifiableSet(new HashSet<>(mTopLevelDestinations)));
        }
    }
}
