/*
 * Contract for a public bean that hands out whichever password encoder is currently configured.
 */
package net.drarara.v3.springsecurity.authentication.password;

import net.drarara.v3.core.context.module.dependent.PublicBean;

import org.springframework.security.crypto.password.PasswordEncoder;

public interface V3PasswordEncoderFactory extends PublicBean {
    /**
     * 获得密码编码器。
     * @return 密码编码器
     */
    PasswordEncoder getPasswordEncoder ();
}
