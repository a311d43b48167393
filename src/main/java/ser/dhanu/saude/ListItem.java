/*
 * Pairs a display name with an integer id, and toString returns the name, so string rendering of
 * an item shows its name.
 */
package ser.dhanu.saude;

public class ListItem {
    private int id;
    private String name;

    public ListItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    private String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return getName();
    }
}
