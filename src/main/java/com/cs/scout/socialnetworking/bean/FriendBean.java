package com.cs.scout.socialnetworking.bean;

public class FriendBean implements Comparable<FriendBean> {
	
	private String friendPic;
	public String friendsId;
	private String friendsName;
	
	//returns bean attributes for each FriendBean object
	public String getFriendPic() {
		return friendPic;
	}
	public void setFriendPic(String friend_pic) {
		this.friendPic = friend_pic;
	}
	public String getFriendsId() {
		return friendsId;
	}	
	public void setFriendsId(String friends_id) {
		this.friendsId = friends_id;
	}
	public String getFriendsName() {
		return friendsName;
	}
	public void setFriendsName(String friends_name) {
		this.friendsName = friends_name;
	}
	
	//method used to sort the arraylist based on the Friends Name
	@Override
	public int compareTo(FriendBean another) {
		// The order ignores case, so two friends whose names differ only in case compare as equal.
		// Both names must be non-null, or a NullPointerException is thrown.
		return friendsName.compareToIgnoreCase(another.friendsName);
	}
}
