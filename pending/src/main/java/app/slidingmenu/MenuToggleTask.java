/*
 * Runnable that, when run, moves a sliding menu to one of three states: the primary menu, the
 * secondary menu, or the content, chosen by flags fixed at construction.
 */
package app.slidingmenu;

public class MenuToggleTask implements Runnable {

    public final SlidingMenuHost host;
    public final boolean menuOpen;
    public final boolean secondary;

    public MenuToggleTask(SlidingMenuHost host, boolean menuOpen, boolean secondary) {

        this.host = host;
        this.menuOpen = menuOpen;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        // secondary is read only when menuOpen is true, so a task built with menuOpen false always
        // shows the content.
        if(menuOpen) {
            if(secondary) {
                SlidingMenuHost.getMenu(host).showSecondaryMenu(false);
            } else {
                SlidingMenuHost.getMenu(host).showMenu(false);
            }
        } else
            SlidingMenuHost.getMenu(host).showContent(false);
    }
}
