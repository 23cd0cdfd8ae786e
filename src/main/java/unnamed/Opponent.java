package unnamed;

import java.util.Random;

public final class Opponent extends Sprite {
    public int index;
    public String name = "ABC";
    public int power = 0;
    public int handling = 0;
    public int stamina = 0;
    public int aggression = 0;
    public int targetDistance = 0; 
    public int targetSpeed = 0;
    public int skill = 0;
    public int pace = 0;
    public int speedCap = 0; 
    public int form = 0;
    public int maxSpeed;
    public int cruiseSpeed;
    public int minSpeed;
    public static Random random = new Random();
	public static int[] idleFrames = new int[]{6};
 	public static int[] runFrames = new int[]{0, 1, 2, 3, 4, 5};
    public static int[] walkFrames = new int[]{7, 1, 2, 8, 4, 5};
    public static int[] attackFrames = new int[]{12, 13, 14, 15, 16, 17};
    public static int[] hitFrames = new int[]{9, 10, 11};
    public int idleIndex = 0;
    public int runIndex = 0;
    public int walkIndex = 0;
    public int attackIndex = 0;
    public int hitIndex = 0;
    public int state;					
    public int hold = 0;
    public int ticks = 0;
    public int bonus = 0;
    public int speedLimit;
    public int currentSpeed;
    public int paceLimit;			
    public int baseSpeedCap;
    public int lastSpeed = 0;
    public int stateCountdown = 0;
    public int lastScore = 0;
    public int distance = 0;

    public Opponent(TileSheet tileSheet, int id, String name, int power, int handling,
            int stamina, int aggression, int targetDistance, int targetSpeed,
            int skill, int pace, int speedCap, int form,
            int maxSpeed, int cruiseSpeed, int minSpeed) {
        super(tileSheet);
        this.index = id;
        this.name = name;
        this.power = power;
        this.handling = handling;
        this.stamina = stamina;
        this.aggression = aggression;
        this.targetDistance = targetDistance;
        this.targetSpeed = targetSpeed;
        this.skill = skill;
        this.pace = pace;
        this.speedCap = speedCap;
        this.form = form;
        this.maxSpeed = maxSpeed;
        this.cruiseSpeed = cruiseSpeed;
        this.minSpeed = minSpeed;
        this.resetState();
    }

    private void resetState() {
        this.idleIndex = 0;
        this.runIndex = 0;
        this.walkIndex = 0;
        this.attackIndex = 0;
        this.hitIndex = 0;
        this.state = 1;
        this.hold = 0;
        this.ticks = 0;
        this.bonus = 0;
        this.speedLimit = this.maxSpeed;
        this.currentSpeed = this.minSpeed + Math.abs(random.nextInt() % (this.maxSpeed - this.minSpeed));
        this.paceLimit = this.pace;
        this.baseSpeedCap = this.speedCap;
        this.lastSpeed = 0;
        this.stateCountdown = 0;
        this.lastScore = 0;
        this.distance = 0;
    }

    public final void advance() {
        this.distance += this.currentSpeed;
    }

    public final void updateRace() {
        if (((TrainingCanvas.screenState == 14) && (TrainingCanvas.matchState == 2)) ||
                ((TrainingCanvas.screenState == 126) && (TrainingCanvas.marathonStage == 2))) {
			if (index != 0) {
                this.x = TrainingCanvas.runners[0].x - ((TrainingCanvas.runners[0].distance - this.distance) / 10);
            } else {
				if((TrainingCanvas.screenState == 14) && (TrainingCanvas.matchState != 3) && (this.currentSpeed != 0)) {
                    TrainingCanvas.tableX -= ((currentSpeed/10)/2 + 1);
					TrainingCanvas.track.x -= ((currentSpeed/10)/2 + 1);
					if(TrainingCanvas.track.x <= -(240 + TrainingCanvas.currentCity)) {
						TrainingCanvas.track.x = 0 - (-(240 + TrainingCanvas.currentCity) - TrainingCanvas.track.x);
					}
					if(TrainingCanvas.tableX <= -300) {
						TrainingCanvas.tableX = 300;
					}
				}
				if((TrainingCanvas.screenState == 126) && (TrainingCanvas.marathonStage != 3)) {
                     TrainingCanvas.tableX -= currentSpeed/10;
					 if(TrainingCanvas.tableX <= -300) {
					     TrainingCanvas.tableX = 300;
					}
				} 
			}
			if (TrainingCanvas.finished[index]) {
                return;
            }
			this.distance += currentSpeed;
            if ((TrainingCanvas.screenState == 14) && (this.distance >= TimedSprite.limit)) {
                this.distance = TimedSprite.limit;
				if ((index == 0) && (!TrainingCanvas.finished[0])) {
                    TrainingCanvas.levelTimes[TrainingCanvas.currentCity] = TrainingCanvas.marathonTime;
                    TrainingCanvas.finished[0] = true;
                }
				TrainingCanvas.finished[index] = true;
                TrainingCanvas.winnerRank++;
                TrainingCanvas.finishRanks[index] = TrainingCanvas.winnerRank;
                this.currentSpeed = 0;
                this.imageFrame = 6;
                this.speedCap = this.baseSpeedCap;
                return;
			} else if((TrainingCanvas.screenState == 126) && ((this.distance) >= TrainingCanvas.marathonGoal)) {
				this.distance = TrainingCanvas.marathonGoal;
				TrainingCanvas.finished[index] = true;
                this.currentSpeed = 0;
                this.imageFrame = 6;
                this.speedCap = this.baseSpeedCap;
                return;
			}
			// every 4000 units of progress the speed and stats are re-evaluated
			if ((this.distance % 4000) <= 100 && this.distance > 100) {
                this.lastSpeed = 4000 / (TrainingCanvas.marathonTime - this.lastScore);
				this.lastScore = TrainingCanvas.marathonTime;
				this.distance += 100;
                if (this.lastSpeed > this.minSpeed) {
                    this.speedCap += 2;
					if (this.speedCap > TrainingCanvas.maxHeartRate) {
                        this.speedCap = TrainingCanvas.maxHeartRate;
                    }
					if (this.index == 0) {
                        this.skill -= 2;
                    }
					if (this.lastSpeed > this.minSpeed + 20) {
                        this.pace -= 5;
                    } else if(this.lastSpeed > this.minSpeed + 15) {
                        this.pace -= 4;
                    } else if(this.lastSpeed > this.minSpeed + 10) {
                        this.pace -= 3;
                    } else if (this.lastSpeed > this.minSpeed + 5) {
                        this.pace -= 2;
                    } else {
                        this.pace--;
                        }
					this.form -= 2;
                } else if(this.lastSpeed == this.minSpeed) {
                    this.speedCap++;
					if (this.speedCap > TrainingCanvas.maxHeartRate) {
                        this.speedCap = TrainingCanvas.maxHeartRate;
                    }
					if (this.index == 0) {
                        this.skill--;
                    }
					this.pace--;
                } else if (this.lastSpeed < this.minSpeed) {
                    if (this.speedCap > this.baseSpeedCap) {
                        this.speedCap--;
                    }
					if (this.skill >= 75) {
                        if (this.lastSpeed < this.minSpeed - 20) {
                            this.pace += 4;
                        } else if(this.lastSpeed < this.minSpeed - 10) {
                            this.pace += 2;
                        } else {
                            this.pace++;
                        }
						if(this.pace > this.paceLimit) {
                            this.pace = this.paceLimit;                            
                        }
					this.form++;                              
                  } else {
                        this.pace--;
                    }
               }
				
				if (this.state != 4) {
                	if ((this.pace <= TrainingCanvas.minEnergy) || (this.speedCap > 110)) {
						this.state = 4;
                    	this.attackIndex = 0;
                        this.stateCountdown = 100;
                        this.currentSpeed = 0;
	               	} else {
    	                if (this.form < 30) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 7) {
									this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            } else if (this.form < 50) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 5) {
									this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            } else if (this.form < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 3) {
									this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
								}
							}
						}
                	}
				if (this.state == 4) {
                } else if((this.state == 2) || (this.state == 3)) {
                    if(this.index == 0) {
                        if (this.pace < 20) {
							this.state = 5;
                            this.currentSpeed = 10;
                        } else if (this.pace < 60) {
                            this.speedLimit = 65;
                            if(this.currentSpeed > this.speedLimit) {
                                this.currentSpeed = 65;                      
                            }
                        } else {
                            this.speedLimit = this.maxSpeed;
                        }
					} else if(this.index != 0) {
						if ((this.pace > 75) && (this.speedCap < 100) && (this.form > 60)) {
                            this.currentSpeed = this.minSpeed + Math.abs(random.nextInt() % (this.maxSpeed - this.minSpeed));
                        } else if ((this.pace <= 75) && (this.pace > 30) && (this.speedCap < 100) && (this.form > 60)) {
                            this.currentSpeed = this.minSpeed;                                                                                                                                 
                        } else if (this.pace >= 20) {
                            this.currentSpeed = this.minSpeed - Math.abs(random.nextInt() % (this.minSpeed - this.cruiseSpeed));
                        } else if (this.pace < 20) {
							this.state = 5;
                            this.currentSpeed = 10;
                        }
					}
                } else if((this.state == 5) && (this.pace >= 20)) {
                    this.state = 2;
                    this.currentSpeed = this.cruiseSpeed;
                }
			}
			if(this.stateCountdown > 0) {
                this.stateCountdown--;
            }
            if ((this.state == 4) && (this.stateCountdown <= 0)) {
                this.state = 2;
                this.currentSpeed = this.cruiseSpeed;
                this.form = 75;
                this.pace -= 10;
                if(this.pace < 20) {
                    this.pace = 20;
                }
                this.speedCap = 90;
            }
            this.clampStats();
        }
    }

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
            this.walkIndex++;
            if(this.walkIndex == walkFrames.length) {
                this.walkIndex = 0;
            }
            this.imageFrame = walkFrames[this.walkIndex];
            break;
        case 4:
            this.attackIndex++;
            if(this.attackIndex == attackFrames.length) {
                this.attackIndex = attackFrames.length - 1;
            }
            this.imageFrame = attackFrames[this.attackIndex];
            break;
		case 5:
            this.hitIndex++;
            if(this.hitIndex == hitFrames.length) {
                this.hitIndex = 0;
            }
            this.imageFrame = hitFrames[this.hitIndex];
            break;
        }
    }
	private void clampStats() {
        if(this.pace < TrainingCanvas.minEnergy) {
            this.pace = TrainingCanvas.minEnergy;
        } else if (this.pace > TrainingCanvas.maxEnergy) {
            this.pace = TrainingCanvas.maxEnergy;
        }
        if(this.skill > TrainingCanvas.maxWater) {
            this.skill = TrainingCanvas.maxWater;
        } else if(this.skill < TrainingCanvas.minWater) {
            this.skill = TrainingCanvas.minWater;
		}
        if(this.form > TrainingCanvas.maxBalance) {
            this.form = TrainingCanvas.maxBalance;
        } else if (this.form < (TrainingCanvas.minBalance)) {
            this.form = (TrainingCanvas.minBalance);
        }			
        if (this.speedCap > TrainingCanvas.maxHeartRate) {
            this.speedCap = TrainingCanvas.maxHeartRate;
        } else if (this.speedCap < TrainingCanvas.minHeartRate) {
            this.speedCap = TrainingCanvas.minHeartRate;
        }
    }

    public final void checkOvertake() {
        if (this.index == 0 && this.state == 2) {
            for (int i=1; i<TrainingCanvas.runnerCount; i++) {
	            if (collidesWith(TrainingCanvas.runners[i], false)) {
					if ((Math.abs(this.y - TrainingCanvas.runners[i].y) <= 5) && TrainingCanvas.runners[i].state == 2) {	
						this.state = 3;
						if (form < 30) {
                            if ((Math.abs(random.nextInt()) % 10) + 1 < 8) {
								this.state = 4;
                                this.attackIndex = 0;
                                this.stateCountdown = 100;
                                this.currentSpeed = 0;
							}
						} else if (form < 50) {
                              if ((Math.abs(random.nextInt()) % 10) + 1 < 6) {
								this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                        } else if (form < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 4) {
									this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
									this.currentSpeed = 0;
                                }
                            } else if (form < 90) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 2) {
									this.state = 4;
                                    this.attackIndex = 0;
                                    this.stateCountdown = 100;
                                    this.currentSpeed = 0;
                                }
                            }
					TrainingCanvas.runners[i].state = 3;
						if (TrainingCanvas.runners[i].form < 30) {
                            if ((Math.abs(random.nextInt()) % 10) + 1 < 8) {
								TrainingCanvas.runners[i].state = 4;
                                TrainingCanvas.runners[i].attackIndex = 0;
                                TrainingCanvas.runners[i].stateCountdown = 100;
                                TrainingCanvas.runners[i].currentSpeed = 0;
                            }
                        } else if (TrainingCanvas.runners[i].form < 50) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 6) {
                                    TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].attackIndex = 0;
                                    TrainingCanvas.runners[i].stateCountdown = 100;
                                    TrainingCanvas.runners[i].currentSpeed = 0;
                                }
                            } else if (TrainingCanvas.runners[i].form < 70) {
                                if ((Math.abs(random.nextInt()) % 10) + 1 < 4) {
                                    TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].attackIndex = 0;
                                    TrainingCanvas.runners[i].stateCountdown = 100;
                                    TrainingCanvas.runners[i].currentSpeed = 0;
								}
							} else if (TrainingCanvas.runners[i].form < 90) {
								if ((Math.abs(random.nextInt()) % 10) + 1 < 2) {
									TrainingCanvas.runners[i].state = 4;
                                    TrainingCanvas.runners[i].attackIndex = 0;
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
