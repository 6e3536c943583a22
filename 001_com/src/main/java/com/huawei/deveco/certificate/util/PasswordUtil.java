/*
 * Validates password fields from certificate dialogs, turning empty or weak input into a
 * CertificateException with a user-facing message and title. The two-array overload checks each
 * field with the single-array overload, first the password and then the confirmation, and then
 * compares them.
 */
package com.huawei.deveco.certificate.util;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.common.security.util.PasswordValidator;

import java.util.Arrays;

public final class PasswordUtil {
    private PasswordUtil() {
    }

    /**
     * 检查密钥库密码、密钥密码是否一致
     *
     * @param password        密钥密码
     * @param confirmPassword 确认密钥密码
     * @throws CertificateException 密钥库密码、密钥密码不一致时抛异常用于提示用户
     */
    public static void checkPassword(char[] password, char[] confirmPassword)
            throws CertificateException {
        try {
            // Every failure path, and success too, zeroes password before leaving; confirmPassword
            // is never cleared here, so the caller owns it.
            checkPassword(password, CertificateBundle.message("certificate.please.insert.password"));
        } catch (CertificateException e) {
            Arrays.fill(password, '\0');
            throw new CertificateException(e.getMessage(), e.getTitle());
        }
        try {
            checkPassword(confirmPassword, CertificateBundle.message("certificate.please.insert.confirm.password"));
        } catch (CertificateException e) {
            Arrays.fill(password, '\0');
            throw new CertificateException(e.getMessage(), e.getTitle());
        }
        // Arrays.equals compares the length and every char, so "abc" against "abcd" fails here.
        if (!Arrays.equals(password, confirmPassword)) {
            Arrays.fill(password, '\0');
            throw new CertificateException(CertificateBundle.message("certificate.check.samePassword"),
                    CertificateBundle.message("certificate.check.error"));
        }
        Arrays.fill(password, '\0');
    }


    /**
     * 检查密码不能为空和密码复杂度。
     *
     * @param password 待检查的密码
     * @param message  为空时提示信息
     * @throws CertificateException 密钥密码为空时抛异常
     */
    public static void checkPassword(char[] password, String message) throws CertificateException {
        // Null and empty input is rejected before the strength check, so the caller's specific
        // prompt is shown.
        if (password == null || password.length == 0) {
            throw new CertificateException(message, CertificateBundle.message("certificate.check.error"));
        }
        try {
            // 检查密码复杂度
            PasswordValidator.checkPasswordStrength(password);
        } catch (com.huawei.deveco.common.security.util.SecurityException e) {
            throw new CertificateException(CertificateBundle.message("singing.config.password.rule.info"),
                    CertificateBundle.message("signing.config.store.password.illegal.title"));
        }
    }
}
