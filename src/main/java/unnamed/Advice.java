package unnamed;

public class Advice {
    public String label;
    public String hash;
    public int code;
    public int size;
    public String path;
    public String description;
}
