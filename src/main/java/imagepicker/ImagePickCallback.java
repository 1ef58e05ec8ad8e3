package imagepicker;

/**
 * The path of a picked or taken picture.
 */
public interface ImagePickCallback {
    void onImagePicked(String path);
}
