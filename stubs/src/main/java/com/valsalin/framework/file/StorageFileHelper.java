// Stand-in for the maker's framework class (object storage can't be had): files are kept under the folder valsalin.stub.storage.dir
// and served over HTTP below valsalin.stub.storage.url-prefix.
package com.valsalin.framework.file;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.nio.file.Path;
import java.nio.file.Paths;

@Component
public class StorageFileHelper implements WebMvcConfigurer {

    private final StorageFileOperate operate;

    public StorageFileHelper(@Value("${valsalin.stub.storage.dir:${java.io.tmpdir}/valsalin-storage}") String dir,
                             @Value("${valsalin.stub.storage.url-prefix:/stub-files}") String urlPrefix) {
        Path root = Paths.get(dir).toAbsolutePath().normalize();
        this.operate = new StorageFileOperate(root, urlPrefix.endsWith("/") ? urlPrefix.substring(0, urlPrefix.length() - 1) : urlPrefix);
    }

    public StorageFileOperate getDefaultStorageFileOperate() {
        return operate;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        String prefix = operate.getUrlPrefix();
        if (prefix.startsWith("/")) {
            registry.addResourceHandler(prefix + "/**").addResourceLocations(operate.getRoot().toUri().toString());
        }
    }
}
