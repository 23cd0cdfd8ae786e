/*
 * Models a runner, both the player at index 0 and each computer opponent, in the race mode
 * (screenState 14) and the marathon mode (screenState 126). The constructor stores body stats, and
 * resetState sets state 1 with a random starting speed. On each tick, updateRace scrolls the
 * scenery when called for runner 0 and places the other runners relative to runner 0 by distance
 * gap. It then adds speed to distance and records finishes. At every 4000-unit checkpoint it
 * adjusts heart rate, water, energy and balance from the pace since the previous checkpoint, may
 * knock the runner down, and re-picks speed. selectFrame maps state to an animation table, and
 * bump lets runner 0 collide with the others. Much of the shared race state lives in static fields
 * of TrainingCanvas.
 */
package unnamed;

import java.util.Random;

public final class Opponent extends Sprite {
    public int index;
    public String name = "ABC";
    public int age = 0;
    public int bodyHeight = 0;
    public int bodyWeight = 0;
    public int muscle = 0;
    public int fatigue = 0; 
    public int health = 0;
    public int water = 0;
    public int energy = 0;
    public int heartRate = 0; 
    public int balance = 0;
    public int maxSpeed;
    public int minSpeed;
    public int steadySpeed;
    public static Random random = new Random();
	/**
	 * Frame tables for states 1 to 5. The single idle frame 6 is also the frame set on finishing.
	 */
	public static int[] idleFrames = new int[]{6};
 	public static int[] runFrames = new int[]{0, 1, 2, 3, 4, 5};
    public static int[] bumpFrames = new int[]{7, 1, 2, 8, 4, 5};
    public static int[] fallFrames = new int[]{12, 13, 14, 15, 16, 17};
    public static int[] walkFrames = new int[]{9, 10, 11};
    public int idleIndex = 0;
    public int runIndex = 0;
    public int bumpIndex = 0;
    public int fallIndex = 0;
    public int walkIndex = 0;
    /**
     * 1 to 5, each selecting a frame table in selectFrame. In state 4 speed is 0 and the state
     * lasts until stateCountdown runs out.
     */
    public int state;					
    public int speed400 = 0;
    public int speed100 = 0;
    public int simulationTime = 0;
    public int speedLimit;
    public int currentSpeed;
    public int energyLimit;			
    public int baseHeartRate;
    public int lastSpeed = 0;
    /**
     * Ticks left in state 4; set to 100 whenever a fall starts.
     */
    public int stateCountdown = 0;
    /**
     * The marathonTime at the previous checkpoint, used to compute lastSpeed.
     */
    public int lastCheckpointTime = 0;
    public int distance = 0;

    public Opponent(TileSheet tileSheet, int id, String name, int age, int bodyHeight,
            int bodyWeight, int muscle, int fatigue, int health,
            int water, int energy, int heartRate, int balance,
            int maxSpeed, int minSpeed, int steadySpeed) {
        super(tileSheet);
        this.index = id;
        this.name = name;
        this.age = age;
        this.bodyHeight = bodyHeight;
        this.bodyWeight = bodyWeight;
        this.muscle = muscle;
        this.fatigue = fatigue;
        this.health = health;
        this.water = water;
        this.energy = energy;
        this.heartRate = heartRate;
        this.balance = balance;
        this.maxSpeed = maxSpeed;
        this.minSpeed = minSpeed;
        this.steadySpeed = steadySpeed;
        this.resetState();
    }

    private void resetState() {
        this.idleIndex = 0;
        this.runIndex = 0;
        this.bumpIndex = 0;
        this.fallIndex = 0;
        this.walkIndex = 0;
        this.state = 1;
        this.speed400 = 0;
        this.speed100 = 0;
        this.simulationTime = 0;
        this.speedLimit = this.maxSpeed;
        // The start speed falls between steadySpeed and maxSpeed - 1; with steady 50 and max 70 it
        // lands in 50..69. This requires maxSpeed > steadySpeed, because % by zero throws
        // ArithmeticException.
        this.currentSpeed = this.steadySpeed + Math.abs(random.nextInt() % (this.maxSpeed - this.steadySpeed));
        // Starting energy and heart rate are kept as the recovery cap and the heart rate to reset
        // to on finishing.
        this.energyLimit = this.energy;
        this.baseHeartRate = this.heartRate;
        this.lastSpeed = 0;
        this.stateCountdown = 0;
        this.lastCheckpointTime = 0;
        this.distance = 0;
    }

    public final void advance() {
        this.distance += this.currentSpeed;
    }

    public final void updateRace() {
        // Runs only while a race is in matchState 2 or a marathon is in stage 2.
        if (((TrainingCanvas.screenState == 14) && (TrainingCanvas.matchState == 2)) ||
                ((TrainingCanvas.screenState == 126) && (TrainingCanvas.marathonStage == 2))) {
			if (index != 0) {
                // Other runners are drawn behind or ahead of runner 0 by one pixel per 10 units of
                // gap; with runner 0 at x 100 and distances 5000 vs 4000, the runner sits at x 0.
                this.x = TrainingCanvas.runners[0].x - ((TrainingCanvas.runners[0].distance - this.distance) / 10);
            } else {
				if((TrainingCanvas.screenState == 14) && (TrainingCanvas.matchState != 3) && (this.currentSpeed != 0)) {
                    // The race scroll step is currentSpeed/10/2 + 1, so a speed of 60 moves 4 px
                    // per tick.
                    TrainingCanvas.tableX -= ((currentSpeed/10)/2 + 1);
					TrainingCanvas.track.x -= ((currentSpeed/10)/2 + 1);
					// The track loops every 240 + currentCity px. When currentCity is 0 and x
					// reaches -243, x becomes 0 - (-240 + 243) = -3, keeping the overshoot.
					if(TrainingCanvas.track.x <= -(240 + TrainingCanvas.currentCity)) {
						TrainingCanvas.track.x = 0 - (-(240 + TrainingCanvas.currentCity) - TrainingCanvas.track.x);
					}
					if(TrainingCanvas.tableX <= -300) {
						// The distance table leaves at -300 and re-enters at 300.
						TrainingCanvas.tableX = 300;
					}
				}
				if((TrainingCanvas.screenState == 126) && (TrainingCanvas.marathonStage != 3)) {
                     // In marathon mode only the table scrolls, by currentSpeed/10 px.
                     TrainingCanvas.tableX -= currentSpeed/10;
					 if(TrainingCanvas.tableX <= -300) {
					     TrainingCanvas.tableX = 300;
					}
				} 
			}
			// Finished runners stop advancing but are still positioned above.
			if (TrainingCanvas.finished[index]) {
                return;
            }
			this.distance += currentSpeed;
            // Distance is clamped to the race length. Runner 0 records its time for the current
            // city once. Each finisher takes the next rank, drops to speed 0 and shows the idle
            // frame.
            if ((TrainingCanvas.screenState == 14) && (this.distance >= TimedSprite.raceDistance)) {
                this.distance = TimedSprite.raceDistance;
				if ((index == 0) && (!TrainingCanvas.finished[0])) {
                    TrainingCanvas.levelTimes[TrainingCanvas.currentCity] = TrainingCanvas.marathonTime;
                    TrainingCanvas.finished[0] = true;
                }
				TrainingCanvas.finished[index] = true;
                TrainingCanvas.winnerRank++;
                TrainingCanvas.finishRanks[index] = TrainingCanvas.winnerRank;
                this.currentSpeed = 0;
                this.imageFrame = 6;
                this.heartRate = this.baseHeartRate;
                return;
			} else if((TrainingCanvas.screenState == 126) && ((this.distance) >= TrainingCanvas.marathonGoal)) {
				this.distance = TrainingCanvas.marathonGoal;
				TrainingCanvas.finished[index] = true;
                this.currentSpeed = 0;
                this.imageFrame = 6;
                this.heartRate = this.baseHeartRate;
                return;
			}
			// every 4000 units of progress the speed and stats are re-evaluated
			if ((this.distance % 4000) <= 100 && this.distance > 100) {
                // Pace over the last 4000 units; for example, 50 time units since the previous
                // checkpoint give 4000/50 = 80.
                this.lastSpeed = 4000 / (TrainingCanvas.marathonTime - this.lastCheckpointTime);
				this.lastCheckpointTime = TrainingCanvas.marathonTime;
				this.distance += 100;
                // A pace above steadySpeed raises heart rate by 2, costs the player 2 water and
                // lowers balance by 2. Energy cost grows with the margin: with steady 60 and pace
                // 72, the margin of 12 is over 10, so energy drops by 3.
                if (this.lastSpeed > this.steadySpeed) {
                    this.heartRate += 2;
					if (this.heartRate > TrainingCanvas.maxHeartRate) {
                        this.heartRate = TrainingCanvas.maxHeartRate;
                    }
					if (this.index == 0) {
                        this.water -= 2;
                    }
					if (this.lastSpeed > this.steadySpeed + 20) {
                        this.energy -= 5;
                    } else if(this.lastSpeed > this.steadySpeed + 15) {
                        this.energy -= 4;
                    } else if(this.lastSpeed > this.steadySpeed + 10) {
                        this.energy -= 3;
                    } else if (this.lastSpeed > this.steadySpeed + 5) {
                        this.energy -= 2;
                    } else {
                        this.energy--;
                        }
					this.balance -= 2;
                } else if(this.lastSpeed == this.steadySpeed) {
                    this.heartRate++;
					if (this.heartRate > TrainingCanvas.maxHeartRate) {
                        this.heartRate = TrainingCanvas.maxHeartRate;
                    }
					if (this.index == 0) {
                        this.water--;
                    }
					this.energy--;
                } else if (this.lastSpeed < this.steadySpeed) {
                    if (this.heartRate > this.baseHeartRate) {
                        this.heartRate--;
                    }
					if (this.water >= 75) {
                        if (this.lastSpeed < this.steadySpeed - 20) {
                            this.energy += 4;
                        } else if(this.lastSpeed < this.steadySpeed - 10) {
                            this.energy += 2;
                        } else {
                            this.energy++;
                        }
						if(this.energy > this.energyLimit) {
                            this.energy = this.energyLimit;                            
                        }
					this.balance++;                              
                  } else {
                        this.energy--;
                    }
               }
				
				// A runner falls at once when energy is at or below the minimum or heart rate
				// exceeds 110. Otherwise a roll of 1–10 decides by balance: below 30 a fall comes
				// on rolls 1–6, below 50 on 1–4, below 70 on 1–2, and from 70 up never.
				if (this.state != 4) {
                	if ((this.energy <= TrainingCanvas.minEnergy) || (this.heartRate > 110)) {
						this.state = 4;
                    	this.fallIndex = 0;
                        this.stateCountdown = 100;
                        this.currentSpeed = 0;
	               	} else {
    	                if (this.balance < 30) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 7) {
									this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            } else if (this.balance < 50) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 5) {
									this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            } else if (this.balance < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 3) {
									this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
								}
							}
						}
                	}
				// A fallen runner keeps speed 0 here; recovery is handled by the countdown below.
				if (this.state == 4) {
                } else if((this.state == 2) || (this.state == 3)) {
                    // The player walks at speed 10 below 20 energy and is capped at 65 below 60
                    // energy; otherwise the cap returns to maxSpeed.
                    if(this.index == 0) {
                        if (this.energy < 20) {
							this.state = 5;
                            this.currentSpeed = 10;
                        } else if (this.energy < 60) {
                            this.speedLimit = 65;
                            if(this.currentSpeed > this.speedLimit) {
                                this.currentSpeed = 65;                      
                            }
                        } else {
                            this.speedLimit = this.maxSpeed;
                        }
					} else if(this.index != 0) {
						// An opponent with high energy, heart rate under 100 and balance over 60
						// re-rolls a fast speed. Medium energy holds steadySpeed. Any other case
						// with energy of 20 or more slows to a speed in minSpeed+1..steadySpeed;
						// with steady 60 and min 40 that is 41..60.
						if ((this.energy > 75) && (this.heartRate < 100) && (this.balance > 60)) {
                            this.currentSpeed = this.steadySpeed + Math.abs(random.nextInt() % (this.maxSpeed - this.steadySpeed));
                        } else if ((this.energy <= 75) && (this.energy > 30) && (this.heartRate < 100) && (this.balance > 60)) {
                            this.currentSpeed = this.steadySpeed;                                                                                                                                 
                        } else if (this.energy >= 20) {
                            this.currentSpeed = this.steadySpeed - Math.abs(random.nextInt() % (this.steadySpeed - this.minSpeed));
                        } else if (this.energy < 20) {
							this.state = 5;
                            this.currentSpeed = 10;
                        }
					}
                } else if((this.state == 5) && (this.energy >= 20)) {
                    this.state = 2;
                    this.currentSpeed = this.minSpeed;
                }
			}
			// The countdown runs every tick, not only at checkpoints, so a fall lasts 100 ticks.
			if(this.stateCountdown > 0) {
                this.stateCountdown--;
            }
            // On getting up, the runner restarts at minSpeed with balance 75, heart rate 90 and 10
            // less energy, floored at 20.
            if ((this.state == 4) && (this.stateCountdown <= 0)) {
                this.state = 2;
                this.currentSpeed = this.minSpeed;
                this.balance = 75;
                this.energy -= 10;
                if(this.energy < 20) {
                    this.energy = 20;
                }
                this.heartRate = 90;
            }
            // Clamping every tick keeps each stat inside the TrainingCanvas bounds even between
            // checkpoints.
            this.clampStats();
        }
    }

    /**
     * Each call advances the current state's table by one frame. The run, bump and walk tables
     * loop, while the fall table stops on its last frame until the state changes.
     */
    public final void selectFrame() {
        switch (this.state) {
        case 1:
            this.imageFrame = idleFrames[this.idleIndex];
            break;
        case 2:
            this.runIndex++;
            if(this.runIndex == runFrames.length) {
                this.runIndex = 0;
            }
            this.imageFrame = runFrames[this.runIndex];
            break;
		case 3:
            this.bumpIndex++;
            if(this.bumpIndex == bumpFrames.length) {
                this.bumpIndex = 0;
            }
            this.imageFrame = bumpFrames[this.bumpIndex];
            break;
        case 4:
            this.fallIndex++;
            if(this.fallIndex == fallFrames.length) {
                this.fallIndex = fallFrames.length - 1;
            }
            this.imageFrame = fallFrames[this.fallIndex];
            break;
		case 5:
            this.walkIndex++;
            if(this.walkIndex == walkFrames.length) {
                this.walkIndex = 0;
            }
            this.imageFrame = walkFrames[this.walkIndex];
            break;
        }
    }
	private void clampStats() {
        if(this.energy < TrainingCanvas.minEnergy) {
            this.energy = TrainingCanvas.minEnergy;
        } else if (this.energy > TrainingCanvas.maxEnergy) {
            this.energy = TrainingCanvas.maxEnergy;
        }
        if(this.water > TrainingCanvas.maxWater) {
            this.water = TrainingCanvas.maxWater;
        } else if(this.water < TrainingCanvas.minWater) {
            this.water = TrainingCanvas.minWater;
		}
        if(this.balance > TrainingCanvas.maxBalance) {
            this.balance = TrainingCanvas.maxBalance;
        } else if (this.balance < (TrainingCanvas.minBalance)) {
            this.balance = (TrainingCanvas.minBalance);
        }			
        if (this.heartRate > TrainingCanvas.maxHeartRate) {
            this.heartRate = TrainingCanvas.maxHeartRate;
        } else if (this.heartRate < TrainingCanvas.minHeartRate) {
            this.heartRate = TrainingCanvas.minHeartRate;
        }
    }

    /**
     * Only runner 0, while running, checks opponents 1 to runnerCount-1. A hit counts only when
     * the rows are within 5 px and the opponent is also running. Both runners then enter state 3,
     * and each may fall on a 1–10 roll by its own balance: below 30 on 1–7, below 50 on 1–5, below
     * 70 on 1–3, below 90 on 1 only, and never from 90 up.
     */
    public final void bump() {
        if (this.index == 0 && this.state == 2) {
            for (int i=1; i<TrainingCanvas.runnerCount; i++) {
	            if (collidesWith(TrainingCanvas.runners[i], false)) {
					if ((Math.abs(this.y - TrainingCanvas.runners[i].y) <= 5) && TrainingCanvas.runners[i].state == 2) {	
						this.state = 3;
						if (balance < 30) {
                            if ((Math.abs(random.nextInt()) % 10) + 1 < 8) {
								this.state = 4;
                                this.fallIndex = 0;
                                this.stateCountdown = 100;
                                this.currentSpeed = 0;
							}
						} else if (balance < 50) {
                              if ((Math.abs(random.nextInt()) % 10) + 1 < 6) {
								this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                        } else if (balance < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 4) {
									this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
									this.currentSpeed = 0;
                                }
                            } else if (balance < 90) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 2) {
									this.state = 4;
                                    this.fallIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            }
					TrainingCanvas.runners[i].state = 3;
						if (TrainingCanvas.runners[i].balance < 30) {
                            if ((Math.abs(random.nextInt()) % 10) + 1 < 8) {
								TrainingCanvas.runners[i].state = 4;
                                TrainingCanvas.runners[i].fallIndex = 0;
                                TrainingCanvas.runners[i].stateCountdown = 100;
                                TrainingCanvas.runners[i].currentSpeed = 0;
                            }
                        } else if (TrainingCanvas.runners[i].balance < 50) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 6) {
                                    TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].fallIndex = 0;
                                    TrainingCanvas.runners[i].stateCountdown = 100;
                                    TrainingCanvas.runners[i].currentSpeed = 0;
                                }
                            } else if (TrainingCanvas.runners[i].balance < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 4) {
                                    TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].fallIndex = 0;
                                    TrainingCanvas.runners[i].stateCountdown = 100;
                                    TrainingCanvas.runners[i].currentSpeed = 0;
								}
							} else if (TrainingCanvas.runners[i].balance < 90) {
								if ((Math.abs(random.nextInt()) % 10) + 1 < 2) {
									TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].fallIndex = 0;
                                    TrainingCanvas.runners[i].stateCountdown = 100;
									TrainingCanvas.runners[i].currentSpeed = 0;
								}
							}
                        }
                    }
                }
            }
        }
    }
