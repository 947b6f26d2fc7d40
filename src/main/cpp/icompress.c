/*
 * JNI of com.evnedor.icompress.Process.a(in, out): quantises the PNG at `in` to at most 256
 * colours, keeping its transparency, and writes it to `out` as a palette PNG. `in` is read whole
 * before `out` is written, so both may be the same path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <png.h>
#include <libimagequant.h>

static int quantize(const char *in, const char *out) {
    png_image image;
    memset(&image, 0, sizeof image);
    image.version = PNG_IMAGE_VERSION;
    if (!png_image_begin_read_from_file(&image, in)) {
        return -1;
    }
    image.format = PNG_FORMAT_RGBA;
    unsigned char *rgba = malloc(PNG_IMAGE_SIZE(image));
    if (rgba == NULL || !png_image_finish_read(&image, NULL, rgba, 0, NULL)) {
        free(rgba);
        png_image_free(&image);
        return -1;
    }

    int status = -1;
    liq_attr *attr = liq_attr_create();
    liq_image *input = liq_image_create_rgba(attr, rgba, (int) image.width, (int) image.height, 0);
    liq_result *result = NULL;
    unsigned char *indexed = malloc((size_t) image.width * image.height);
    if (input != NULL && indexed != NULL && liq_image_quantize(input, attr, &result) == LIQ_OK) {
        liq_set_dithering_level(result, 1.0f);
        if (liq_write_remapped_image(result, input, indexed, (size_t) image.width * image.height) == LIQ_OK) {
            const liq_palette *palette = liq_get_palette(result);
            unsigned char colormap[256 * 4];
            for (unsigned int i = 0; i < palette->count; i++) {
                colormap[i * 4] = palette->entries[i].r;
                colormap[i * 4 + 1] = palette->entries[i].g;
                colormap[i * 4 + 2] = palette->entries[i].b;
                colormap[i * 4 + 3] = palette->entries[i].a;
            }
            png_image written;
            memset(&written, 0, sizeof written);
            written.version = PNG_IMAGE_VERSION;
            written.width = image.width;
            written.height = image.height;
            written.format = PNG_FORMAT_RGBA_COLORMAP;
            written.colormap_entries = palette->count;
            status = png_image_write_to_file(&written, out, 0, indexed, 0, colormap) ? 0 : -1;
        }
        liq_result_destroy(result);
    }
    if (input != NULL) {
        liq_image_destroy(input);
    }
    liq_attr_destroy(attr);
    free(indexed);
    free(rgba);
    return status;
}

JNIEXPORT void JNICALL Java_com_evnedor_icompress_Process_a(JNIEnv *env, jobject self, jstring in, jstring out) {
    const char *inPath = (*env)->GetStringUTFChars(env, in, NULL);
    const char *outPath = (*env)->GetStringUTFChars(env, out, NULL);
    quantize(inPath, outPath);
    (*env)->ReleaseStringUTFChars(env, in, inPath);
    (*env)->ReleaseStringUTFChars(env, out, outPath);
}
