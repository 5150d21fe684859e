/*
 * Builds payment file records from a list of URLs for one refund payment info id, then deletes
 * that id's existing file rows. The new records are only returned, so the caller must save them.
 * Otherwise the refund payment ends up with no files.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.text.CharSequenceUtil;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RefundOrderPaymentFileInfoBiz {

	private static final Logger log = LoggerFactory.getLogger(RefundOrderPaymentFileInfoBiz.class);

	@Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private IdSequenceGenerator idSequence;
    
    @Autowired
    private OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService;
	
    /**
    * @Description: 组装退款文件信息关联到退款信息上，并删除该退款信息原有的文件记录
    * @Param: [id, paymentFileUrls]
    * @Return: java.util.List<com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo>
    */
	public List<OcRefundOrderPaymentFileInfo> assembleRefundOrderPaymentFileInfo(Long id, List<String> paymentFileUrls) {

        List<OcRefundOrderPaymentFileInfo> fileList = new ArrayList<>();
        // A null or empty URL list gives an empty result instead of failing.
        if (CollectionUtils.isNotEmpty(paymentFileUrls)) {
            for (String fileUrls : paymentFileUrls) {
                OcRefundOrderPaymentFileInfo fileInfo = new OcRefundOrderPaymentFileInfo();
                fileInfo.setFileUrl(fileUrls);
                fileInfo.setOcRefundOrderPaymentInfoId(id);
                baseDaoInitialService.initialInsertBaseDaoSystemValue(fileInfo);
                // Defaults are filled first, and then the id comes from a sequence keyed by the
                // underscore-case class name, oc_refund_order_payment_file_info.
                fileInfo.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(fileInfo.getClass().getSimpleName())));
                fileList.add(fileInfo);
            }
        }
        // The delete runs even when no URLs were given, so passing an empty list clears every file
        // record for that refund payment.
        refundOrderPaymentFileInfoService.removeByOcRefundOrderPaymentInfoId(id);
        return fileList;
    
	}

}
