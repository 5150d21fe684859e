// Stand-in for the maker's framework class (object storage can't be had): a local folder as file store. Addresses look like
// local://<path>/<name><ext>; the scheme ali-oss:// and the HTTP prefix are accepted as well. A file missing from the folder
// is read from the classpath resource storage/<path> (templates shipped with the code).
package com.valsalin.framework.file;

import com.valsalin.framework.file.exception.DownFileException;
import lombok.Getter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Getter
public class StorageFileOperate {

    public static final String SCHEME = "local://";

    private final Path root;
    private final String urlPrefix;

    public StorageFileOperate(Path root, String urlPrefix) {
        this.root = root;
        this.urlPrefix = urlPrefix;
    }

    /** Copies localFile into the store as path/name+ext; the user is not recorded. */
    public String uploadFile(String path, String name, String ext, String localFile, String user) {
        String relative = (path == null || path.isEmpty() ? "" : path.replaceAll("^/+|/+$", "") + "/") + name + (ext == null ? "" : ext);
        Path target = resolve(relative);
        try {
            Files.createDirectories(target.getParent());
            Files.copy(Paths.get(localFile), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("upload of " + localFile + " failed", e);
        }
        return SCHEME + relative;
    }

    public String buildDownloadFileHttpUrl(String address) {
        return urlPrefix + "/" + relative(address);
    }

    public void downloadFile(String address, String destFile) throws FileNotFoundException, DownFileException {
        Path source = resolve(relative(address));
        InputStream bundled = Files.isRegularFile(source) ? null : getClass().getClassLoader().getResourceAsStream("storage/" + relative(address));
        if (!Files.isRegularFile(source) && bundled == null) {
            throw new FileNotFoundException(address);
        }
        try (InputStream in = bundled != null ? bundled : Files.newInputStream(source)) {
            Path dest = Paths.get(destFile).toAbsolutePath();
            if (dest.getParent() != null) {
                Files.createDirectories(dest.getParent());
            }
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DownFileException("download of " + address + " failed", e);
        }
    }

    private String relative(String address) {
        String value = address;
        for (String prefix : new String[]{SCHEME, "ali-oss://", urlPrefix + "/"}) {
            if (value.startsWith(prefix)) {
                value = value.substring(prefix.length());
            }
        }
        int at = value.indexOf(urlPrefix + "/");
        if (value.matches("^https?://.*") && at >= 0) {
            value = value.substring(at + urlPrefix.length() + 1);
        }
        return value.replaceAll("^/+", "");
    }

    private Path resolve(String relative) {
        Path path = root.resolve(relative).normalize();
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("address outside the store: " + relative);
        }
        return path;
    }
}
