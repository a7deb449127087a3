package cp.update;

import cp.db.Settings;

// SKELETON: to be written
public class Update implements Runnable {
    public Update(String version, Settings settings, boolean atStartup) {
    }

    public void run() {
    }
}
