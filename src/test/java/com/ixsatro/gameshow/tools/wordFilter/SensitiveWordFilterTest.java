/*
 * Loads sensitive words and checks that SensitiveWordFilter replaces each character of a matched
 * word with an asterisk while other text stays as it was. Words come either from the app's raw
 * list through FileRead.read or from a string split by FileRead.getWords.
 */
package com.ixsatro.gameshow.tools.wordFilter;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordFilterTest {

    @Test
    public void masksListedWordFromRawListAndLeavesRestAlone() {
        ArrayList<String> words = FileRead.read(RuntimeEnvironment.getApplication());
        SensitiveWordFilter filter = new SensitiveWordFilter();
        filter.regSensitiveWords(words);
        assertEquals("主播你好，不要找**哦", filter.replaceSensitiveWord("主播你好，不要找代练哦"));
    }

    @Test
    public void blankLinesAreNoWordsAndLongestMatchWins() {
        // Of the lines, only ab and abc carry text; the empty line and the blank line are dropped,
        // and the trailing \r is not kept, since abc still matches below. That leaves two words.
        ArrayList<String> words = FileRead.getWords("ab\n\n  \nabc\r\n");
        assertEquals(2, words.size());
        SensitiveWordFilter filter = new SensitiveWordFilter();
        filter.regSensitiveWords(words);
        // Both ab and abc match at the start of abcd; the longer one wins, giving three asterisks
        // and d rather than **cd.
        assertEquals("***d", filter.replaceSensitiveWord("abcd"));
    }
}
