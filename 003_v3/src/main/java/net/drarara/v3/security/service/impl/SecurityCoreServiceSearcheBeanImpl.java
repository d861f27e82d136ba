/*
 * Chooses the V3SecurityCoreService to use. A single extension registered through BeanSearch,
 * within V3 context scope and module "v3-security-core", wins; otherwise the injected default is
 * returned.
 */
package net.drarara.v3.security.service.impl;

import java.util.Arrays;
import java.util.Collection;

import net.drarara.v3.core.context.module.dependent.BeanSearch;
import net.drarara.v3.extend.security.V3SecurityCoreService;
import net.drarara.v3.security.service.SecurityCoreServiceSearcheBean;

public class SecurityCoreServiceSearcheBeanImpl extends BeanSearch<V3SecurityCoreService> implements SecurityCoreServiceSearcheBean{

    private V3SecurityCoreService  defaultBean ;
    private V3SecurityCoreService  extBean ;

    private String  sourceModuleId ="v3-security-core";


    public void setDefaultBean(V3SecurityCoreService defaultBean) {
        this.defaultBean = defaultBean;
    }


    @Override
    protected void regeditBean(V3SecurityCoreService regeditBean) {
        //只允许一个扩展实现存在。
        if(this.extBean !=null ){
            throw new RuntimeException("找到多个V3SecurityCoreService实现。");
        }
        this.extBean =regeditBean;
    }

    @Override
    protected Scope getScope() {
        return Scope.V3CONTEXT;
    }

    /**
     * Logs a warning on every fallback call; defaultBean must be set, or getClass throws.
     */
    public V3SecurityCoreService getBean() {
        if(extBean ==null ){
            logger.warn("未找到V3安全管理核心依赖bean[{}]，使用默认bean:{}",V3SecurityCoreService.class, defaultBean.getClass());
            return  defaultBean;
        }
        return extBean;
    }

    @Override
    protected Collection<String> getScopeInModule() {
        return Arrays.asList(new String[]{sourceModuleId});
    }

}
