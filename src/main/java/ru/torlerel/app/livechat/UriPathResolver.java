/*
 * Turns a content, document or file Uri into a filesystem path string, or null when no path can be
 * found. On KitKat and later, resolvePath checks document Uris first and routes them by provider
 * authority to the external storage, downloads or media lookups. Other content Uris are looked up
 * directly, and anything else gives its raw path. The lookups end in queryDataColumn, which reads
 * the _data column of the first matching row.
 */
package ru.torlerel.app.livechat;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathResolver {
    public static String resolvePath(Context context, Uri uri) {
        // The version check comes first because DocumentsContract exists only from KitKat; older
        // devices fall through to the plain content or path handling.
        if (isAtLeastKitKat() && isDocumentUri(context, uri)) {
            return resolveDocumentPath(context, uri);
        }

        if (isContentUri(uri)) {
            return queryDataColumn(context, uri, null, null);
        }

        return uri.getPath();
    }

    private static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    private static boolean isContentUri(Uri uri) {
        return "content".equalsIgnoreCase(uri.getScheme());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String resolveDocumentPath(Context context, Uri uri) {
        if (isExternalStorageDocument(uri)) {
            return getExternalStoragePath(uri);
        }

        if (isDownloadsDocument(uri)) {
            return getDownloadsPath(context, uri);
        }

        if (isMediaDocument(uri)) {
            return getMediaPath(context, uri);
        }

        // A document from any other provider falls back to the Uri's own path component.
        return uri.getPath();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getExternalStoragePath(Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        // Example: the document id primary:Download/a.jpg splits into type primary and path
        // Download/a.jpg, giving the external storage directory plus /Download/a.jpg.
        final String[] split = docId.split(":");
        final String type = split[0];
        final String relativePath = split[1];

        if ("primary".equalsIgnoreCase(type)) {
            return Environment.getExternalStorageDirectory() + "/" + relativePath;
        }

        // Volumes other than primary are not mapped, so they keep the Uri path.
        return uri.getPath();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDownloadsPath(Context context, Uri uri) {
        // An id that parses as a long becomes the row id appended to the public downloads uri.
        // Any other id gives null.
        final String id = DocumentsContract.getDocumentId(uri);
        final Uri contentUri;
        try {
            contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }

        return queryDataColumn(context, contentUri, null, null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getMediaPath(Context context, Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        final String[] split = docId.split(":");
        // Example: image:42 selects the images table and matches the row whose _id is 42.
        final String type = split[0];

        final Uri contentUri = getMediaContentUri(type);
        // Types other than image, video or audio have no table, so null is returned without a
        // query.
        if (contentUri == null) {
            return null;
        }
        final String selection = "_id=?";
        final String[] selectionArgs = new String[]{split[1]};

        return queryDataColumn(context, contentUri, selection, selectionArgs);
    }

    private static Uri getMediaContentUri(String type) {
        Uri contentUri = null;
        switch (type) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        return contentUri;
    }

    /**
     * When resolvePath passes null selection and arguments, the Uri itself is queried. Null comes
     * back when the provider returns no cursor or no rows.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection,
                                         String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider omits _data; the finally block
                // still closes the cursor.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * These authority checks identify the system external storage, downloads and media document
     * providers.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
