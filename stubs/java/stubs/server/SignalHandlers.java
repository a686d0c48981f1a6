// Stand-in for the app's HTTP API server: signals and comments area (universe signals, matches, comments, hotspots, daily picks).
package stubs.server;

import static stubs.server.Store.map;

class SignalHandlers {
    static void register(ApiServer s) {
    }
}
