// Stand-in for the maker's framework class (the framework can't be had): base entity with the audit fields.
package com.valsalin.framework.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class BaseDo implements Serializable {

    @TableId(type = IdType.ASSIGN_ID)
    private Long id;
    private Date createTime;
    private Long createUserId;
    private String createUserName;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
    private Integer isDelete;
    private Long ownerUserId;
    private String ownerUserName;
    private Long sysCompanyId;
    private Long sysDepartId;
}
