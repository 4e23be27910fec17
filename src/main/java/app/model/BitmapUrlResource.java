/*
 * Pairs a URL with a resource string in public fields; toString prints only the url, not the
 * resource.
 */
package app.model;

public class BitmapUrlResource {

    public String url;
    public String resource;

    public BitmapUrlResource(String url, String resource) {
        this.url = url;
        this.resource = resource;
    }

    @Override
    public String toString() {
        return "BitmapUrlResource{" +
                "url='" + url + '\'' +
                '}';
    }

}
