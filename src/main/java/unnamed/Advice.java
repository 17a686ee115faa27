/*
 * Plain data holder for one piece of advice: its texts, icon, color, category, type and level.
 */
package unnamed;

public class Advice {
    public String title;
    public String key;
    public int icon;
    public int color;
    public String category;
    public String description;
    public String type;
    public int level;
}
