/*
 * Bundles one group chat's settings and membership as read-only StateFlow fields, so a screen can
 * collect each field on its own and read its latest value at any time.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * copy() reuses the same flow instances, so a copied state sees the same updates as the original
 * rather than a snapshot.
 */
data class GroupSettingState(
    val groupType: StateFlow<GroupType>,
    val groupName: StateFlow<String>,               
    val avatarURL: StateFlow<String>,
    val notice: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isAllMuted: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val groupOwner: StateFlow<GroupMember>,

    

    val allMembers: StateFlow<List<GroupMember>>,
    val membersInfo: StateFlow<List<GroupMember>>,
    val currentUserRole: StateFlow<GroupMemberRole>,
    val selfNameCard: StateFlow<String>,
    val memberCount: StateFlow<Int>,

    
    
    
    
    

    val joinGroupApprovalType: StateFlow<GroupJoinOption>,
    val inviteToGroupApprovalType: StateFlow<GroupJoinOption>,            
    val hasMoreGroupMembers: StateFlow<Boolean>,
    val groupAttributes: StateFlow<Map<String, String>>,
    val receiveMessageOpt: StateFlow<ReceiveMessageOpt>
)
