/*
 * Wraps the client entry list. toString prints it through each entry's own toString, and the list
 * is stored as given.
 */
package cn.net.i4u.android.partb.vo;

import java.util.ArrayList;

public class ClientListDataVo {
	private ArrayList<ClientListDataClientListVo> clientList;
	public ClientListDataVo() {
		super();
	}
	
	public ClientListDataVo(ArrayList<ClientListDataClientListVo> clientList) {
		super();
		this.clientList = clientList;
	}

	@Override
	public String toString() {
		return "ClientListDataVo [clientList=" + clientList + "]";
	}


	public ArrayList<ClientListDataClientListVo> getClientList() {
		return clientList;
	}

	public void setClientList(ArrayList<ClientListDataClientListVo> clientList) {
		this.clientList = clientList;
	}
	
}
