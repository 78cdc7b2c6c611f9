package net.ralsarel.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.PartyManager;

/**
 * LevelZ merges addLevelExperience into ServerPlayer (its ServerPlayerSyncAccess); the priority above the default 1000
 * applies this mixin after LevelZ's, so the merged method can be targeted. A party member's gain is shared with the
 * party instead of kept.
 */
@Mixin(value = ServerPlayer.class, priority = 1001)
public abstract class ServerPlayerMixin {
	/** Set while a share runs, so the members' own addLevelExperience calls from it pass through. */
	@Unique
	private static boolean ralsarel$sharing;

	@Inject(method = "addLevelExperience", at = @At("HEAD"), cancellable = true, remap = false)
	private void ralsarel$shareLevelExperience(int experience, CallbackInfo info) {
		if (ralsarel$sharing) {
			return;
		}
		ralsarel$sharing = true;
		try {
			if (PartyManager.shareLevelZExperience((ServerPlayer) (Object) this, experience)) {
				info.cancel();
			}
		} finally {
			ralsarel$sharing = false;
		}
	}
}
