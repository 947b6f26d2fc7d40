/*
 * JNI of tormemex.corp.pdf.PDFActivity.createPDF: every file in workingDirectory holds, on its first
 * line, the path of an image; the PDF written at resultName has one page per image, in the order of
 * the file names, each page the size of its image (one point a pixel). JPEG data goes in as it is;
 * other images are decoded with stb_image and deflated with zlib. Returns the page count, or -1.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#define STB_IMAGE_IMPLEMENTATION
#include <stb_image.h>

typedef struct {
    int width, height, components;
    const char *filter;
    unsigned char *data;
    size_t size;
} Picture;

static unsigned char *read_file(const char *path, size_t *size) {
    FILE *file = fopen(path, "rb");
    if (file == NULL) {
        return NULL;
    }
    fseek(file, 0, SEEK_END);
    long length = ftell(file);
    fseek(file, 0, SEEK_SET);
    unsigned char *data = length > 0 ? malloc((size_t) length) : NULL;
    if (data != NULL && fread(data, 1, (size_t) length, file) != (size_t) length) {
        free(data);
        data = NULL;
    }
    fclose(file);
    *size = (size_t) length;
    return data;
}

/* Reads the size and colour components from the JPEG's start-of-frame marker. */
static int jpeg_frame(const unsigned char *data, size_t size, Picture *picture) {
    size_t i = 2;
    while (i + 9 < size) {
        if (data[i] != 0xFF) {
            return 0;
        }
        unsigned char marker = data[i + 1];
        size_t length = ((size_t) data[i + 2] << 8) | data[i + 3];
        if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
            picture->height = (data[i + 5] << 8) | data[i + 6];
            picture->width = (data[i + 7] << 8) | data[i + 8];
            picture->components = data[i + 9];
            return 1;
        }
        i += 2 + length;
    }
    return 0;
}

static int load_picture(const char *path, Picture *picture) {
    size_t size;
    unsigned char *data = read_file(path, &size);
    if (data == NULL) {
        return 0;
    }
    if (size > 3 && data[0] == 0xFF && data[1] == 0xD8 && jpeg_frame(data, size, picture)) {
        picture->filter = "DCTDecode";
        picture->data = data;
        picture->size = size;
        return 1;
    }
    int components;
    unsigned char *pixels = stbi_load_from_memory(data, (int) size, &picture->width, &picture->height, &components, 3);
    free(data);
    if (pixels == NULL) {
        return 0;
    }
    uLong raw = (uLong) picture->width * picture->height * 3;
    uLongf packed = compressBound(raw);
    picture->data = malloc(packed);
    if (picture->data == NULL || compress(picture->data, &packed, pixels, raw) != Z_OK) {
        free(picture->data);
        stbi_image_free(pixels);
        return 0;
    }
    stbi_image_free(pixels);
    picture->components = 3;
    picture->filter = "FlateDecode";
    picture->size = packed;
    return 1;
}

static int by_name(const struct dirent **a, const struct dirent **b) {
    return strcmp((*a)->d_name, (*b)->d_name);
}

static int write_pdf(const char *result, const char *directory) {
    struct dirent **entries;
    int count = scandir(directory, &entries, NULL, by_name);
    if (count < 0) {
        return -1;
    }
    Picture *pictures = calloc((size_t) count, sizeof(Picture));
    int pages = 0;
    for (int i = 0; i < count; i++) {
        char entry[4096], line[4096];
        snprintf(entry, sizeof entry, "%s/%s", directory, entries[i]->d_name);
        FILE *list = entries[i]->d_type == DT_DIR ? NULL : fopen(entry, "r");
        if (list != NULL) {
            if (fgets(line, sizeof line, list) != NULL) {
                line[strcspn(line, "\r\n")] = 0;
                if (load_picture(line, &pictures[pages])) {
                    pages++;
                }
            }
            fclose(list);
        }
        free(entries[i]);
    }
    free(entries);

    FILE *out = pages > 0 ? fopen(result, "wb") : NULL;
    if (out == NULL) {
        for (int i = 0; i < pages; i++) {
            free(pictures[i].data);
        }
        free(pictures);
        return -1;
    }
    /* Objects: 1 catalog, 2 page tree, then per page: page, contents, image. */
    int objects = 2 + pages * 3;
    long *offsets = calloc((size_t) objects + 1, sizeof(long));
    fputs("%PDF-1.4\n%\xE2\xE3\xCF\xD3\n", out);
    offsets[1] = ftell(out);
    fputs("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n", out);
    offsets[2] = ftell(out);
    fputs("2 0 obj\n<< /Type /Pages /Kids [", out);
    for (int i = 0; i < pages; i++) {
        fprintf(out, " %d 0 R", 3 + i * 3);
    }
    fprintf(out, " ] /Count %d >>\nendobj\n", pages);
    for (int i = 0; i < pages; i++) {
        Picture *p = &pictures[i];
        int page = 3 + i * 3;
        char content[128];
        int contentLength = snprintf(content, sizeof content, "q %d 0 0 %d 0 0 cm /Im0 Do Q\n", p->width, p->height);
        offsets[page] = ftell(out);
        fprintf(out, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d] "
                "/Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>\nendobj\n",
                page, p->width, p->height, page + 2, page + 1);
        offsets[page + 1] = ftell(out);
        fprintf(out, "%d 0 obj\n<< /Length %d >>\nstream\n%sendstream\nendobj\n", page + 1, contentLength, content);
        offsets[page + 2] = ftell(out);
        const char *space = p->components == 1 ? "DeviceGray" : p->components == 4 ? "DeviceCMYK" : "DeviceRGB";
        fprintf(out, "%d 0 obj\n<< /Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace /%s "
                "/BitsPerComponent 8 /Filter /%s /Length %zu >>\nstream\n",
                page + 2, p->width, p->height, space, p->filter, p->size);
        fwrite(p->data, 1, p->size, out);
        fputs("\nendstream\nendobj\n", out);
        free(p->data);
    }
    long xref = ftell(out);
    fprintf(out, "xref\n0 %d\n0000000000 65535 f \n", objects + 1);
    for (int i = 1; i <= objects; i++) {
        fprintf(out, "%010ld 00000 n \n", offsets[i]);
    }
    fprintf(out, "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", objects + 1, xref);
    fclose(out);
    free(offsets);
    free(pictures);
    return pages;
}

JNIEXPORT jint JNICALL Java_tormemex_corp_pdf_PDFActivity_createPDF(JNIEnv *env, jobject self, jstring resultName,
        jstring workingDirectory, jint orientation, jint splitEvery, jint paddingReached, jint vSplitEvery) {
    const char *result = (*env)->GetStringUTFChars(env, resultName, NULL);
    const char *directory = (*env)->GetStringUTFChars(env, workingDirectory, NULL);
    int pages = write_pdf(result, directory);
    (*env)->ReleaseStringUTFChars(env, resultName, result);
    (*env)->ReleaseStringUTFChars(env, workingDirectory, directory);
    return pages;
}
