/*
 * Represents one trie node. value holds a single character, children sit in a Hashtable keyed by
 * that character, and parent links let getFullWord rebuild a matched word by walking back to the
 * root.
 */
package com.ixsatro.gameshow.tools.wordFilter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TreeNode {
	
	public String value;
	public boolean isEnd = false;
	private Hashtable data = new Hashtable<Object, Object>();
	private boolean isLeaf;
	public TreeNode parent;
	public TreeNode(){	
	}
	public TreeNode getChild(String cha){
		return (TreeNode)this.data.get(cha);
	}
	public TreeNode addChild(String cha){
		TreeNode tmp = new TreeNode();
		// Overwrites any child already stored under cha, so callers look the child up with
		// getChild first.
		this.data.put(cha, tmp);
		tmp.value = cha;
		tmp.parent = (TreeNode)this;
		return tmp;
	}
	public String getFullWord(){
		String rt = this.value;
		TreeNode node = this.parent;
		while(node!=null){
			rt = node.value + rt;  
			node = node.parent;
		}
		return rt;
	}
	public boolean isLeaf(){
		int index = 0;
		Set set = this.data.entrySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			it.next();
			index++;
		}
		this.isLeaf = (index==0);
		return this.isLeaf;
	}
}
