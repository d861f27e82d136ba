/*
 * Picks the active password encoder from a fixed table keyed by algorithm name, driven by security
 * preferences. afterLoaderV3Context reads the Base64 flag and the algorithm once the context is
 * loaded, and onV3Event repeats the matching step when either preference changes. The chosen
 * encoder is kept in a volatile field that getPasswordEncoder returns, so it is null until
 * afterLoaderV3Context has run. The Base64 flag is pushed onto the encoder each time one is
 * selected and each time the flag changes.
 */
package net.drarara.v3.springsecurity.authentication.password;

import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.plugin.preference.PreferenceValueChangeEvent;
import net.drarara.v3.security.SecurityCorePreferenceUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.crypto.password.StandardPasswordEncoder;

/**
 * 密码编码器工厂实现。
 *
 */
public class V3PasswordEncoderFactoryImpl implements V3PasswordEncoderFactory, V3Listener, V3InitializingBean {
    protected transient Logger logger = LoggerFactory.getLogger (getClass());

    /**
     * Keys are case-sensitive. The md5 and sha entries are single shared instances, so a Base64
     * setting pushed onto one stays with it until it is set again.
     */
    private final Map<String, PasswordEncoder> passwordEncoders = new HashMap<String, PasswordEncoder> ();
    private static final String DEFAULT_PASSWORD_ALG = "plain";
    /**
     * 密码编码器
     */
    private volatile PasswordEncoder passwordEncoder = null;

    /**
     * 是否将密码哈希结果做Base64编码。
     */
    private boolean encodeHashAsBase64 = false;

    /**
     * 构造函数。
     */
    public V3PasswordEncoderFactoryImpl() {
        passwordEncoders.put ("plain", NoOpPasswordEncoder.getInstance ());
        passwordEncoders.put ("md5", new V3Md5PasswordEncoder());
        passwordEncoders.put ("sha", new V3ShaPasswordEncoder());
        passwordEncoders.put ("SHA-256", new StandardPasswordEncoder());
    }

    /**
     * @see net.drarara.v3.springsecurity.authentication.password.V3PasswordEncoderFactory#getPasswordEncoder()
     */
    public PasswordEncoder getPasswordEncoder() {
        return passwordEncoder;
    }

    /**
     * 创建密码编码器。
     */
    protected void changePasswordEncoder (String encryptionAlgorithm) {
        // A blank name leaves the current encoder unchanged. An unknown name such as "sha1" makes
        // the lookup return null, which the next step turns into "plain".
        if (StringUtils.isNotBlank (encryptionAlgorithm)) {
            passwordEncoder = passwordEncoders.get (encryptionAlgorithm);
        }

        if (passwordEncoder == null) {
            passwordEncoder = passwordEncoders.get (DEFAULT_PASSWORD_ALG);
        }

        // Only the MD5 and SHA wrappers take the flag; the plain and SHA-256 encoders are used as
        // they are.
        if (passwordEncoder instanceof V3BasePasswordEncoder) {
            V3BasePasswordEncoder pe = ((V3BasePasswordEncoder)passwordEncoder);
            pe.setEncodeHashAsBase64 (encodeHashAsBase64);
        }
    }

    /**
     * @see net.drarara.v3.core.context.V3InitializingBean#afterLoaderV3Context()
     */
    @Override
    public void afterLoaderV3Context() throws Exception {
        // The flag is read before the algorithm so that the encoder chosen next receives the fresh
        // value.
        encodeHashAsBase64 = SecurityCorePreferenceUtils.isPasswordEncodeHashAsBase64 ();
        String passwordEncryptionAlgorithm = SecurityCorePreferenceUtils.getPasswordEncryptionAlgorithm ();
        changePasswordEncoder (passwordEncryptionAlgorithm);
    }

    /**
     * @see net.drarara.v3.core.context.V3Listener#onV3Event(net.drarara.v3.core.context.V3Event)
     */
    @Override
    public void onV3Event(V3Event event) {
        if (event instanceof PreferenceValueChangeEvent) {
            PreferenceValueChangeEvent preferenceValueChangeEvent = (PreferenceValueChangeEvent)event;
            String key = preferenceValueChangeEvent.getPreferenceKey ();
            if ("v3.security.core.encryptionAlgorithm".equals (key)) {
                String passwordEncryptionAlgorithm = SecurityCorePreferenceUtils.getPasswordEncryptionAlgorithm ();
                changePasswordEncoder (SecurityCorePreferenceUtils.getPasswordEncryptionAlgorithm ());
                logger.warn ("密码加密算法变更为：" + passwordEncryptionAlgorithm);
            } else if ("v3.security.core.encodeHashAsBase64".equals (key)) {
                encodeHashAsBase64 = SecurityCorePreferenceUtils.isPasswordEncodeHashAsBase64 ();

                // Only the current encoder is updated here; other encoders in the table receive
                // the flag when changePasswordEncoder next selects them.
                if (passwordEncoder instanceof V3BasePasswordEncoder) {
                    V3BasePasswordEncoder pe = ((V3BasePasswordEncoder)passwordEncoder);
                    pe.setEncodeHashAsBase64 (encodeHashAsBase64);
                }
            }
        }
    }
}
