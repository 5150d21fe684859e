// Stand-in for the maker's systemcenter service (which can't be had): the addresses of stored files. generatePreassignedUrl answers, per
// path given, the address at which the storage stand-in (StorageFileHelper) serves that file; generatePreassignedThumbUrl answers the same
// for the request's ossFileList (a null path names no file), and does no image processing: its process (the resize rule) is not applied.
// Registered under the interface's name, so RemoteStandInRegistrar leaves the interface to it.
package com.valsalin.stubs.remote;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.systemcenter.web.sc.api.OssFileApi;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;
import com.valsalin.systemcenter.web.sc.model.dto.file.OssFileDTO;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Component("com.valsalin.systemcenter.web.sc.api.OssFileApi")
public class OssFileStandIn implements OssFileApi {

    private final StorageFileHelper storage;

    public OssFileStandIn(StorageFileHelper storage) {
        this.storage = storage;
    }

    @Override
    public ApiResponse<List<OssUrlVO>> generatePreassignedUrl(ApiRequest<List<String>> request) {
        List<OssUrlVO> urls = new ArrayList<>();
        for (String path : request.getJsonData()) {
            OssUrlVO url = new OssUrlVO();
            url.setUrl(path);
            url.setIntactUrl(storage.getDefaultStorageFileOperate().buildDownloadFileHttpUrl(path));
            urls.add(url);
        }
        return ApiResponse.success(urls);
    }

    @Override
    public ApiResponse<List<OssUrlVO>> generatePreassignedThumbUrl(ApiRequest<OssFileDTO> request) {
        return generatePreassignedUrl(new ApiRequest<>(request.getJsonData().getOssFileList().stream().filter(Objects::nonNull).toList()));
    }
}
