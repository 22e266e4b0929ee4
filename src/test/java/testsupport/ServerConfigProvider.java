package testsupport;

import javax.annotation.Priority;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric plugin (META-INF/services): asked for the global default config when the first test runner
 * starts, i.e. before any sandbox or app class exists. It starts the stand-in server (see {@link Servers}) so
 * that hxc.server is set whichever test runs first; the config itself stays Robolectric's default.
 */
@Priority(1)
public class ServerConfigProvider implements GlobalConfigProvider {

    @Override
    public Config get() {
        Servers.base();
        return new Config.Builder().build();
    }
}
