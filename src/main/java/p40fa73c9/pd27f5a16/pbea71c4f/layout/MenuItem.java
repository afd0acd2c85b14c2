package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/**
 * One main menu entry: its title, its image (and the second image shown when focused) and the
 * activity it opens. Entries with no class (reload, logout) are handled by title.
 */
public class MenuItem {
    private String title;
    private String imageURI;
    private String imageURI2;
    private Class<?> classToLinkTo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURI() {
        return imageURI;
    }

    public void setImageURI(String imageURI) {
        this.imageURI = imageURI;
    }

    public String getImageURI2() {
        return imageURI2;
    }

    public void setImageURI2(String imageURI2) {
        this.imageURI2 = imageURI2;
    }

    public Class<?> getClassToLinkTo() {
        return classToLinkTo;
    }

    public void setClassToLinkTo(Class<?> classToLinkTo) {
        this.classToLinkTo = classToLinkTo;
    }
}
