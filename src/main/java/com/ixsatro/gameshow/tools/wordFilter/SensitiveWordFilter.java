/*
 * Masks listed words in text with asterisks. regSensitiveWords must run first, because it builds
 * the trie of TreeNode objects that replaceSensitiveWord walks from each start position; the trie
 * has one node per character, with isEnd set on each word's last node.
 */
package com.ixsatro.gameshow.tools.wordFilter;

import java.util.List;

public class SensitiveWordFilter {
	
	public TreeNode treeRoot;
	
	public void regSensitiveWords(List<String> words){
		this.treeRoot = new TreeNode();
		this.treeRoot.value = "";
		int words_len = words.size();
		for(int i=0;i<words_len;i++){
			String word = words.get(i);
			
			int len = word.length();
			TreeNode current_branch = this.treeRoot;
			for(int j=0;j<len;j++){
				String cha = String.valueOf(word.charAt(j));	
				TreeNode tmp = current_branch.getChild(cha);
				if(tmp!= null){
					current_branch = tmp;
				}else{
					current_branch = current_branch.addChild(cha);	
				}
			}
			current_branch.isEnd = true;
		}
	}
	
	public String replaceSensitiveWord(String dirtyWords){
		TreeNode curTree = this.treeRoot;
		// curEndWordTree holds the last complete word seen on the current path and endIndex holds
		// its last index; headIndex is where the current attempt began, or -1 when there is none.
		TreeNode curEndWordTree = null;
		int endIndex = 0;
		int headIndex = -1;
		for(int i=0;i<dirtyWords.length();i++){
			String cha = String.valueOf(dirtyWords.charAt(i));
			TreeNode childTree = curTree.getChild(cha);
			if(childTree != null){
				if(childTree.isEnd){
					curEndWordTree = childTree;
					endIndex = i;
				}
				if(headIndex==-1){
					headIndex = i;
				}
				curTree = childTree;	
			}else{
				if(curEndWordTree!=null){
					String dirtyWord = curEndWordTree.getFullWord();
					// String.replace masks every occurrence of the word in the text, and the stars
					// keep its length, so indexes stay valid. With the words ab and abcd, the text
					// abcx masks ab when x fails to match, giving **cx, and the scan resumes at c.
					dirtyWords = dirtyWords.replace(dirtyWord, this.getReplaceWord(dirtyWord.length()) );
					i = endIndex; 
				}else{
					if(curTree!=this.treeRoot){
						// No complete word matched, so once the loop increments i, the scan
						// restarts one character after where this attempt began.
						i = headIndex;
						headIndex = -1;
					}		
				}
				curTree = this.treeRoot;
				curEndWordTree = null;						
			}
		}
		if(curEndWordTree!=null){
			String dirtyWord = curEndWordTree.getFullWord();
			dirtyWords = dirtyWords.replace(dirtyWord, this.getReplaceWord(dirtyWord.length()));
		}else if(curTree!=this.treeRoot){
			// A partial match reached the end, so the rest is scanned again from one character
			// after where that attempt began.
			dirtyWords = dirtyWords.substring(0, headIndex+1) + this.replaceSensitiveWord(dirtyWords.substring(headIndex+1));
		}
		return dirtyWords;
	}
	/**
	 * Returns len asterisks, so the masked text keeps its original length.
	 */
	private static String getReplaceWord(int len){
		String replaceWord = "";
		for(int i=0;i<len;i++){
			replaceWord = replaceWord + "*";
		}	
		return replaceWord;
	}
	
}
