package net.drarara.v3.springsecurity.authentication;

/**
 * V3的全局安全接口这里已经过时，请使用net.drarara.v3.extend.security.V3SecurityContext
 *
 */
@Deprecated
public class V3SecurityContext extends net.drarara.v3.extend.security.V3SecurityContext{
}
