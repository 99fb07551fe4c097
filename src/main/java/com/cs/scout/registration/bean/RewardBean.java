/*
 * Holds a user's rewards balance and status as strings. RewardParser fills in only the balance
 * from the server response.
 */
package com.cs.scout.registration.bean;

public class RewardBean {

	private String rewardsBalance;
	private String rewardsStatus;
	
	public String getRewardsBalance() {
		return rewardsBalance;
	}
	public void setRewardsBalance(String rewardsBalance) {
		this.rewardsBalance = rewardsBalance;
	}
	public String getRewardsStatus() {
		return rewardsStatus;
	}
	public void setRewardsStatus(String rewardsStatus) {
		this.rewardsStatus = rewardsStatus;
	}
}
