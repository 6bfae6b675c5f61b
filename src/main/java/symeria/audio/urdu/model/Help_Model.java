package symeria.audio.urdu.model;

/**
 * One help entry: a drawable id and its text.
 */
public class Help_Model {
    private int icon;
    private String info;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
