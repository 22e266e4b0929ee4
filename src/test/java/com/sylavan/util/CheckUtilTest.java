/*
 * Checks CheckUtil's validators with accepted and rejected samples in one test.
 */
package com.sylavan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules that registration (mobile number), the bank account form and custom services
 * rest on.
 */
public class CheckUtilTest {

    @Test
    public void formRules() {
        assertTrue(CheckUtil.checkPhone("13812345678"));
        // Surrounding spaces are tolerated. A number starting 12, one of 10 digits, one with a
        // letter, or null is rejected without throwing.
        assertTrue(CheckUtil.checkPhone(" 19912345678 "));
        assertFalse(CheckUtil.checkPhone("12812345678"));
        assertFalse(CheckUtil.checkPhone("1381234567"));
        assertFalse(CheckUtil.checkPhone("1381234567a"));
        assertFalse(CheckUtil.checkPhone(null));

        // Card numbers of 16 and 19 digits pass; 15 or 20 digits, or digits grouped with spaces,
        // fail.
        assertTrue(CheckUtil.isBankCard("6222021234567890"));
        assertTrue(CheckUtil.isBankCard("6222021234567890123"));
        assertFalse(CheckUtil.isBankCard("622202123456789"));
        assertFalse(CheckUtil.isBankCard("62220212345678901234"));
        assertFalse(CheckUtil.isBankCard("6222 0212 3456 7890"));

        assertTrue(CheckUtil.isCnEnNum("洗车A1"));
        assertFalse(CheckUtil.isCnEnNum("洗车!"));
        // Empty input fails isCnEnNum, while whitespace alone counts as empty for isStringEmpty.
        assertFalse(CheckUtil.isCnEnNum(""));

        assertTrue(CheckUtil.isStringEmpty("  "));
        assertFalse(CheckUtil.isStringEmpty("a"));
    }
}
