package net.drarara.v3.springsecurity.authentication.password;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 密码编码器基类。
 *
 */
public abstract class V3BasePasswordEncoder implements PasswordEncoder {
    /**
     * 是否将密码哈希结果做Base64编码。
     * @param encodeHashAsBase64 true－进行Base64编码
     */
    protected abstract void  setEncodeHashAsBase64 (boolean encodeHashAsBase64);
}
