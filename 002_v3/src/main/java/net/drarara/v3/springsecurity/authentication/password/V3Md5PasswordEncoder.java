/*
 * Adapts Spring Security's legacy MD5 encoder to the PasswordEncoder interface, always with a null
 * salt, so the same password always yields the same hash. The factory selects this encoder and,
 * through setEncodeHashAsBase64, chooses whether the hash is written as hex or as Base64.
 */
package net.drarara.v3.springsecurity.authentication.password;

import org.springframework.security.authentication.encoding.Md5PasswordEncoder;

public class V3Md5PasswordEncoder extends V3BasePasswordEncoder {
    /**
     * 密码编码器
     */
    Md5PasswordEncoder passwordEncoder = new Md5PasswordEncoder ();

    /**
     * @see PasswordEncoder#encode(java.lang.CharSequence)
     */
    @Override
    public String encode(final CharSequence rawPassword) {
        // A null raw password is passed on as null rather than converted, and no salt is supplied.
        return passwordEncoder.encodePassword (rawPassword==null ? null : rawPassword.toString (), null);
    }

    /**
     * @see PasswordEncoder#matches(java.lang.CharSequence, java.lang.String)
     */
    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        // The stored hash comes first and the raw password second, with the same null salt used
        // when encoding.
        return passwordEncoder.isPasswordValid (encodedPassword, rawPassword==null ? null : rawPassword.toString (), null);
    }

    /**
     * @see #setEncodeHashAsBase64(boolean)
     */
    @Override
    protected void setEncodeHashAsBase64(boolean encodeHashAsBase64) {
        passwordEncoder.setEncodeHashAsBase64 (encodeHashAsBase64);
    }
}
