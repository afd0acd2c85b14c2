package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/** Category images of a custom layout, as held by CategoryAdapter. */
public class CategoryImages {
}
