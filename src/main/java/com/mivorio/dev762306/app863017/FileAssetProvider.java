/*
 * A ContentProvider that exposes files bundled in the app's assets, using the URI path without its
 * leading slash as the asset path. Opening goes through AssetManager.openFd, and query reports one
 * file's name, its size when known, a fixed image/jpeg type and a data value. Insert, update and
 * delete change nothing, and getType reports image/jpeg for every URI.
 */
package com.mivorio.dev762306.app863017;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI, reading it through the application
     * instance rather than this provider's context.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Cached once here; the open and query methods read assets through it.
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI path of /images/cat.jpg becomes the asset path images/cat.jpg.
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                // openFd opens the asset as a file descriptor; any IOException, such as one for a
                // missing or compressed asset, is reported as FileNotFoundException with the
                // formatted message.
                return this.assetManager.openFd(assetPath);
            } catch (IOException ignored) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(assetPath);
            } catch (IOException ignored) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        String[] columnNames = null;
        MatrixCursor cursor = null;
        long fileSize = 0L;

        if (assetPath != null) {
            try {
                // The descriptor is opened only to read its length and is closed straight away;
                // any failure leaves fileSize at 0.
                AssetFileDescriptor afd = this.assetManager.openFd(assetPath);

                if (afd != null) {
                    fileSize = afd.getLength();
                }

                try {
                    if (afd != null) {
                        afd.close();
                    }
                } catch (IOException ignored) {

                }
            } catch (IOException ignored) {

            }
        }

        // A size of 0, whether from a failed open or an empty asset, leaves out the SIZE column
        // instead of reporting 0.
        if (fileSize == 0L) {
            columnNames = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        } else {
            columnNames = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }

        cursor = new MatrixCursor(columnNames);

        // Both row shapes follow the column order above; DISPLAY_NAME and DATA both hold the URI's
        // last segment, for example cat.jpg.
        Object[] row = fileSize == 0L
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};

        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
