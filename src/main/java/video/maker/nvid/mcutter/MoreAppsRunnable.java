/*
 * Runnable that, when run, calls refresh() on the host reachable through the given AppsLoader.
 */
package video.maker.nvid.mcutter;

class MoreAppsRunnable implements Runnable {

    ActivityMoreApps.AppsLoader loader;
    MoreAppsRunnable(ActivityMoreApps.AppsLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void run() {

        loader.host.refresh();
    }
}
