package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out content:// URIs for files under the roots that its android.support.FILE_PROVIDER_PATHS XML names. */
public class FileProvider extends ContentProvider {
    /**
     * Static, so every instance in the process shares it. It is read and written only inside the
     * synchronized roots(). The inner maps keep XML order, which decides the order in which
     * getUriForFile tries the roots.
     */
    private static final Map<String, Map<String, File>> ROOTS = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The authority attribute can hold several names separated by ';'. Only the first is
        // parsed here, and the others are parsed on first use through roots().
        roots(context, info.authority.split(";")[0]);
    }

    /**
     * Parsing and caching run under the class lock. Any failure throws before ROOTS.put, so a
     * later call parses again.
     */
    private static synchronized Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = ROOTS.get(authority);
        if (roots != null) {
            return roots;
        }
        roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("no provider for " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (xml == null) {
                throw new IllegalArgumentException("no android.support.FILE_PROVIDER_PATHS for " + authority);
            }
            // Visits every start tag. Tags other than the three known ones, including the
            // enclosing element, leave base null and add nothing. A repeated name replaces the
            // earlier entry, and a tag with no path attribute maps to the base directory itself.
            for (int type = xml.next(); type != XmlResourceParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = null;
                switch (xml.getName()) {
                    case "cache-path": base = context.getCacheDir(); break;
                    case "files-path": base = context.getFilesDir(); break;
                    case "external-files-path": base = context.getExternalFilesDir(null); break;
                }
                String path = xml.getAttributeValue(null, "path");
                if (base != null) {
                    // The canonical form resolves ".." and links, so the prefix tests in
                    // getUriForFile and fileFor compare real locations.
                    roots.put(xml.getAttributeValue(null, "name"), (path == null ? base : new File(base, path)).getCanonicalFile());
                }
            }
        } catch (Exception e) {
            // This also wraps the missing-XML exception thrown inside the try, and IO and parser
            // errors, so callers see only IllegalArgumentException.
            throw new IllegalArgumentException("bad android.support.FILE_PROVIDER_PATHS for " + authority, e);
        }
        ROOTS.put(authority, roots);
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("failed to resolve " + file, e);
        }
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            // Adding the separator keeps a sibling from matching: a root at /data/files does not
            // hold /data/files2/x. A file equal to a root directory matches no root.
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(root.getKey()) + '/' + Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException("no configured root holds " + path);
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        File root = roots(getContext(), uri.getAuthority()).get(first);
        // Cuts the leading '/' and the root name from the decoded path: "/docs/a b/c.txt" with
        // first "docs" leaves "/a b/c.txt", which new File treats as a child of root.
        String rest = uri.getPath().substring(first.length() + 1);
        try {
            File file = new File(root, rest).getCanonicalFile();
            // The check runs after canonicalising, so "/docs/../x" fails it. An unknown root name
            // leaves root null and fails too. SecurityException is unchecked and passes out of
            // openFile and query. Only an IOException becomes FileNotFoundException.
            if (root == null || !file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new SecurityException("outside the configured roots: " + uri);
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns strings such as "r" or "rw" into open flags and throws
        // IllegalArgumentException for a mode it does not know.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection is ignored. The cursor always has both columns and one row, and a missing
        // file reports length 0.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Takes the text after the last '.'. With no dot, lastIndexOf gives -1 and the whole name
        // is used: "c.txt" gives "txt" and "README" gives "README".
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
