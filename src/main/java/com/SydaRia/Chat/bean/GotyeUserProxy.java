/*
 * Wraps a GotyeUser so that equals and hashCode go by the user's name alone, letting hash sets or
 * maps treat two wrappers of the same-named user as one entry.
 */
package com.SydaRia.Chat.bean;

import com.gotye.api.GotyeUser;

public class GotyeUserProxy {
	public GotyeUser gotyeUser;
	public String firstChar;
	public GotyeUserProxy(GotyeUser gotyeUser){
		this.gotyeUser=gotyeUser;
	}
	@Override
	public boolean equals(Object o){
		if(o!=null && o instanceof GotyeUserProxy){
			GotyeUser other=((GotyeUserProxy)o).gotyeUser;
			return other.getName().equals(this.gotyeUser.getName());
		}
		return false;
	}
	@Override
	public int hashCode(){
		return gotyeUser.getName().hashCode();
	}
}
