/*
 * Uploads local files to the default storage through StorageFileHelper under a module prefix plus
 * the current date, then deletes the local copy; it also downloads stored files to a local path.
 * uploadOAExcelFile turns the stored location into an HTTP download URL, while uploadFile returns
 * the upload result as given.
 */
package com.valsalin.oc.service.util;

import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.framework.file.exception.DownFileException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 文件服务
 */
@Component
public class FileUploadUtil {
    private static final Logger log = LoggerFactory.getLogger(FileUploadUtil.class);
    @Autowired
    private StorageFileHelper storageFileHelper;


    /**
     * 上传OAExcel文件
     *
     * @param localExcelFile
     * @param userName
     * @return
     */
    public String uploadOAExcelFile(String module, String localExcelFile, String userName) {
        File excelFile = new File(localExcelFile);
        // module is prepended with no separator, so a module "exp/" yields "exp/" followed by the
        // current date as yyyy/MM/dd.
        String path = module + cn.hutool.core.date.DateUtil.format(new Date(), "yyyy/MM/dd");

        String uploadUrl = storageFileHelper.getDefaultStorageFileOperate().uploadFile(path, excelFile.getName().replace(".xlsx", ""), ".xlsx", localExcelFile, userName).replace("ali-oss://", "");
        uploadUrl = storageFileHelper.getDefaultStorageFileOperate().buildDownloadFileHttpUrl(uploadUrl);
        // Runs only after the upload returns, so an upload exception leaves the local file in
        // place.
        excelFile.delete();
        return uploadUrl;
    }

    /**
     * 上传文件
     *
     * @param localExcelFile
     * @param userName
     * @return
     */
    public String uploadFile(String module, String localExcelFile, String userName) {
        File excelFile = new File(localExcelFile);
        String path = module + cn.hutool.core.date.DateUtil.format(new Date(), "yyyy/MM/dd");

        // Unlike uploadOAExcelFile, the storage result is returned unchanged, without stripping
        // the scheme prefix or building an HTTP URL.
        String uploadUrl = storageFileHelper.getDefaultStorageFileOperate().uploadFile(path, excelFile.getName().replace(".xlsx", ""), ".xlsx", localExcelFile, userName);
        excelFile.delete();
        return uploadUrl;
    }

    /**
     * 文件下载
     *
     * @param ossOrderTemplateFile OSS文件地址
     * @param destFilePath         下载后的本地地址
     */
    public void downLoadFile(String ossOrderTemplateFile, String destFilePath) {
        try {
            // Both download failures are logged and not rethrown; the caller gets no exception and
            // cannot assume destFilePath was written.
            storageFileHelper.getDefaultStorageFileOperate().downloadFile(ossOrderTemplateFile, destFilePath);
        } catch (FileNotFoundException e) {
            log.error(destFilePath + "下载失败", e);
        } catch (DownFileException e) {
            log.error(destFilePath + "下载失败2", e);
        }
    }
}
