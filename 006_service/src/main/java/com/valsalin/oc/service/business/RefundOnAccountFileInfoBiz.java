/*
 * Turns a list of on-account attachment URLs into file records tied to one sales return refund id.
 * Each record gets business type 1, system default values and a fresh sequence id. The records are
 * returned to the caller to persist and are not saved here.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.text.CharSequenceUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 挂账退款文件信息
 */
@Service
public class RefundOnAccountFileInfoBiz {

	private static final Logger log = LoggerFactory.getLogger(RefundOnAccountFileInfoBiz.class);
	@Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private IdSequenceGenerator idSequence;
	  /**
     * 挂账退款 组装文件信息
     * @param id 销售退货退款单id
     * @param onAccountFileUrls 挂账文件地址列表
     * @return 挂账文件信息列表
     */
    public List<OcRefundOnAccountFileInfo> assembleOnAccountFiles(Long id, List<String> onAccountFileUrls) {
        List<OcRefundOnAccountFileInfo> onAccountFile = new ArrayList<>();
        // The URL list must not be null, since it is iterated without a check. An empty list gives
        // an empty result.
        for (String fileUrls : onAccountFileUrls) {
            OcRefundOnAccountFileInfo fileInfo = new OcRefundOnAccountFileInfo();
            fileInfo.setOcRefundOrderInfoId(id);
            fileInfo.setBusinessType(1);
            fileInfo.setFileUrl(fileUrls);
            baseDaoInitialService.initialInsertBaseDaoSystemValue(fileInfo);
            // The id comes from a sequence keyed by the entity's class name in underscore case,
            // oc_refund_on_account_file_info.
            fileInfo.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(fileInfo.getClass().getSimpleName())));
            onAccountFile.add(fileInfo);
        }
        return onAccountFile;
    }
}
