/*
 * Checks UriChecker's host test against a cookie domain and its regular-expression test on the URL
 * path.
 */
package net.sytador.qlibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriCheckerTest {

    @Test
    public void hostMatchesTheCookieDomainAndItsSubdomainsOnly() {
        assertTrue(new UriChecker("http://m.shop.example/a").hasTargetHost(".shop.example"));
        assertTrue(new UriChecker("https://shop.example/").hasTargetHost("shop.example"));
        // This host ends with the text "shop.example" but is not a subdomain of it, so it must not
        // match.
        assertFalse(new UriChecker("http://evilshop.example/").hasTargetHost("shop.example"));
        assertFalse(new UriChecker("").hasTargetHost("shop.example"));
    }

    @Test
    public void patternIsLookedForInThePathOnly() {
        UriChecker checker = new UriChecker("http://shop.example/Goods/Goods.aspx?goodscode=12&x=Minishop");
        // The pattern is lower case and the path is mixed case, so this match ignores case.
        assertTrue(checker.hasTargetPatternPath("/goods/goods\\.aspx"));
        // "minishop" occurs only in the query string, so no match shows that the query is not
        // searched.
        assertFalse(checker.hasTargetPatternPath("minishop"));
        assertFalse(checker.hasTargetPatternPath(""));
        // An invalid regular expression gives false rather than an exception.
        assertFalse(checker.hasTargetPatternPath("(unclosed"));
    }
}
