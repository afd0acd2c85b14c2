package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/** One domain in the logon spinner: its name and the logo shown beside it. */
public class ServerItem {
    private String name;
    private String dropDownImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDropDownImage() {
        return dropDownImage;
    }

    public void setDropDownImage(String dropDownImage) {
        this.dropDownImage = dropDownImage;
    }
}
